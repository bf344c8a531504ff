/*
 * Dagger factory for PlaceholderViewModel. create returns one shared factory, held in a nested
 * class that is initialized on first use, and each get builds a new view model.
 */
package org.caltavio.android.ui.placeholder;

import dagger.internal.Factory;

public final class PlaceholderViewModel_Factory implements Factory<PlaceholderViewModel> {
  @Override
  public PlaceholderViewModel get() {
    return newInstance();
  }

  public static PlaceholderViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlaceholderViewModel newInstance() {
    return new PlaceholderViewModel();
  }

  private static final class InstanceHolder {
    private static final PlaceholderViewModel_Factory INSTANCE = new PlaceholderViewModel_Factory();
  }
}
