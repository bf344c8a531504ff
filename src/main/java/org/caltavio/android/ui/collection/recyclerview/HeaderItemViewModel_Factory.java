/*
 * Builds HeaderItemViewModel instances for Dagger: get() and newInstance() construct a new view
 * model on each call, and create() returns one shared factory.
 */
package org.caltavio.android.ui.collection.recyclerview;

import dagger.internal.Factory;

public final class HeaderItemViewModel_Factory implements Factory<HeaderItemViewModel> {
  @Override
  public HeaderItemViewModel get() {
    return newInstance();
  }

  public static HeaderItemViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HeaderItemViewModel newInstance() {
    return new HeaderItemViewModel();
  }

  /**
   * The JVM creates INSTANCE once, the first time create() touches this class.
   */
  private static final class InstanceHolder {
    private static final HeaderItemViewModel_Factory INSTANCE = new HeaderItemViewModel_Factory();
  }
}
