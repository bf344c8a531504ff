/*
 * Builds CollectionAdapter instances for Dagger: get() and newInstance() create a new adapter on
 * each call, while create() returns one shared factory.
 */
package org.caltavio.android.ui.collection.recyclerview;

import dagger.internal.Factory;

public final class CollectionAdapter_Factory implements Factory<CollectionAdapter> {
  @Override
  public CollectionAdapter get() {
    return newInstance();
  }

  public static CollectionAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CollectionAdapter newInstance() {
    return new CollectionAdapter();
  }

  /**
   * The JVM creates INSTANCE once, the first time create() touches this class.
   */
  private static final class InstanceHolder {
    private static final CollectionAdapter_Factory INSTANCE = new CollectionAdapter_Factory();
  }
}
