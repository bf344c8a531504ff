/*
 * Injects the auth headers list into a KillSwitchActivity by writing its authHeadersList field
 * directly. injectMembers takes one value from the provider per call and delegates to the static
 * injectAuthHeadersList, which can also set the field without a provider.
 */
package org.caltavio.android.feature.killswitch;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.caltavio.data.remote.api.auth.AuthHeadersList;

public final class KillSwitchActivity_MembersInjector implements MembersInjector<KillSwitchActivity> {
  private final Provider<AuthHeadersList> authHeadersListProvider;

  public KillSwitchActivity_MembersInjector(Provider<AuthHeadersList> authHeadersListProvider) {
    this.authHeadersListProvider = authHeadersListProvider;
  }

  public static MembersInjector<KillSwitchActivity> create(
      Provider<AuthHeadersList> authHeadersListProvider) {
    return new KillSwitchActivity_MembersInjector(authHeadersListProvider);
  }

  @Override
  public void injectMembers(KillSwitchActivity instance) {
    injectAuthHeadersList(instance, authHeadersListProvider.get());
  }

  public static void injectAuthHeadersList(KillSwitchActivity instance,
      AuthHeadersList authHeadersList) {
    // This is a plain field write, so a null instance throws NullPointerException.
    instance.authHeadersList = authHeadersList;
  }
}
