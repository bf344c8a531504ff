/*
 * Dagger factory for the dependency-free BridgeMainNavigator: create() hands out one shared
 * factory, while get() still builds a new navigator on each call.
 */
package org.caltavio.android.bridge;

import dagger.internal.Factory;

public final class BridgeMainNavigator_Factory implements Factory<BridgeMainNavigator> {
  @Override
  public BridgeMainNavigator get() {
    return newInstance();
  }

  public static BridgeMainNavigator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BridgeMainNavigator newInstance() {
    return new BridgeMainNavigator();
  }

  /**
   * The JVM initialises INSTANCE once, when create() first touches this holder class.
   */
  private static final class InstanceHolder {
    private static final BridgeMainNavigator_Factory INSTANCE = new BridgeMainNavigator_Factory();
  }
}
