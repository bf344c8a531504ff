/*
 * Dagger factory for SignUpViewModel: each get call takes a Context from the provider and builds a
 * new view model, while the static newInstance builds one straight from a given Context.
 */
package org.caltavio.android.ui.account.signup;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignUpViewModel_Factory implements Factory<SignUpViewModel> {
  private final Provider<Context> contextProvider;

  public SignUpViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SignUpViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static SignUpViewModel_Factory create(Provider<Context> contextProvider) {
    return new SignUpViewModel_Factory(contextProvider);
  }

  public static SignUpViewModel newInstance(Context context) {
    return new SignUpViewModel(context);
  }
}
