/*
 * Supplies GuidelineFitFolderSerializer, which has no dependencies. create returns one shared
 * factory, while get and newInstance build a new serializer on each call.
 */
package org.caltavio.android.feature.caltavio.logic;

import dagger.internal.Factory;

public final class GuidelineFitFolderSerializer_Factory implements Factory<GuidelineFitFolderSerializer> {
  @Override
  public GuidelineFitFolderSerializer get() {
    return newInstance();
  }

  public static GuidelineFitFolderSerializer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GuidelineFitFolderSerializer newInstance() {
    return new GuidelineFitFolderSerializer();
  }

  /**
   * The JVM initializes this holder, and so INSTANCE, only when create first reads it.
   */
  private static final class InstanceHolder {
    private static final GuidelineFitFolderSerializer_Factory INSTANCE = new GuidelineFitFolderSerializer_Factory();
  }
}
