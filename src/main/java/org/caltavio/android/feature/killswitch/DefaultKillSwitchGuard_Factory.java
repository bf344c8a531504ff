/*
 * Supplies DefaultKillSwitchGuard wired to the kill-switch remote service, the notifier and a
 * dispatcher provider. create and the public constructor only keep the three providers. get
 * resolves them once per call and passes the values to newInstance, which calls the guard
 * constructor in the same argument order. No instance is cached, so each get yields a new guard.
 */
package org.caltavio.android.feature.killswitch;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.caltavio.common.async.DispatcherProvider;
import org.caltavio.data.remote.api.killswitch.KillSwitchRemoteService;

public final class DefaultKillSwitchGuard_Factory implements Factory<DefaultKillSwitchGuard> {
  private final Provider<KillSwitchRemoteService> killSwitchRemoteServiceProvider;

  private final Provider<KillSwitchNotifier> killSwitchNotifierProvider;

  /**
   * A Provider of DispatcherProvider, so get() here yields the DispatcherProvider, not a
   * dispatcher.
   */
  private final Provider<DispatcherProvider> dispatcherProvider;

  public DefaultKillSwitchGuard_Factory(
      Provider<KillSwitchRemoteService> killSwitchRemoteServiceProvider,
      Provider<KillSwitchNotifier> killSwitchNotifierProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    this.killSwitchRemoteServiceProvider = killSwitchRemoteServiceProvider;
    this.killSwitchNotifierProvider = killSwitchNotifierProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DefaultKillSwitchGuard get() {
    // The argument order must match the guard constructor: remote service, notifier, dispatchers.
    return newInstance(killSwitchRemoteServiceProvider.get(), killSwitchNotifierProvider.get(), dispatcherProvider.get());
  }

  public static DefaultKillSwitchGuard_Factory create(
      Provider<KillSwitchRemoteService> killSwitchRemoteServiceProvider,
      Provider<KillSwitchNotifier> killSwitchNotifierProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    return new DefaultKillSwitchGuard_Factory(killSwitchRemoteServiceProvider, killSwitchNotifierProvider, dispatcherProvider);
  }

  public static DefaultKillSwitchGuard newInstance(KillSwitchRemoteService killSwitchRemoteService,
      KillSwitchNotifier killSwitchNotifier, DispatcherProvider dispatcherProvider) {
    return new DefaultKillSwitchGuard(killSwitchRemoteService, killSwitchNotifier, dispatcherProvider);
  }
}
