/*
 * Dagger factory for the dependency-free BridgeUsersNavigator; a lazy holder shares one factory
 * instance, and each get() returns a fresh navigator.
 */
package org.caltavio.android.bridge;

import dagger.internal.Factory;

public final class BridgeUsersNavigator_Factory implements Factory<BridgeUsersNavigator> {
  @Override
  public BridgeUsersNavigator get() {
    return newInstance();
  }

  public static BridgeUsersNavigator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Shares the navigator's package, so it can reach the package-private constructor.
   */
  public static BridgeUsersNavigator newInstance() {
    return new BridgeUsersNavigator();
  }

  private static final class InstanceHolder {
    private static final BridgeUsersNavigator_Factory INSTANCE = new BridgeUsersNavigator_Factory();
  }
}
