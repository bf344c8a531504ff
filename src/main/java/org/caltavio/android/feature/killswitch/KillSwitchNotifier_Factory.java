/*
 * Creates KillSwitchNotifier objects from an Android Context supplied by a provider. The context
 * is fetched on every get, and newInstance builds a notifier straight from a given context without
 * caching.
 */
package org.caltavio.android.feature.killswitch;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KillSwitchNotifier_Factory implements Factory<KillSwitchNotifier> {
  private final Provider<Context> contextProvider;

  public KillSwitchNotifier_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KillSwitchNotifier get() {
    return newInstance(contextProvider.get());
  }

  public static KillSwitchNotifier_Factory create(Provider<Context> contextProvider) {
    return new KillSwitchNotifier_Factory(contextProvider);
  }

  public static KillSwitchNotifier newInstance(Context context) {
    return new KillSwitchNotifier(context);
  }
}
