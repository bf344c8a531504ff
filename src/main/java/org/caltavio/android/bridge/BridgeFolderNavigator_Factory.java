/*
 * Dagger factory that builds a BridgeFolderNavigator from a Context provider.
 */
package org.caltavio.android.bridge;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BridgeFolderNavigator_Factory implements Factory<BridgeFolderNavigator> {
  private final Provider<Context> contextProvider;

  public BridgeFolderNavigator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BridgeFolderNavigator get() {
    // Reads the context provider on every call and builds a new navigator each time; any caching
    // is up to whatever wraps this factory.
    return newInstance(contextProvider.get());
  }

  public static BridgeFolderNavigator_Factory create(Provider<Context> contextProvider) {
    return new BridgeFolderNavigator_Factory(contextProvider);
  }

  /**
   * Sits in the navigator's package, so it can call the package-private constructor.
   */
  public static BridgeFolderNavigator newInstance(Context context) {
    return new BridgeFolderNavigator(context);
  }
}
