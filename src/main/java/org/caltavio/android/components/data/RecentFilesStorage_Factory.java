/*
 * Builds RecentFilesStorage objects for Dagger from providers of ContentElementDAO,
 * SharedPreferences and Gson. create wraps the three providers in a factory, and each get pulls
 * one value from every provider and calls newInstance. The factory caches nothing itself, so each
 * get returns a new storage.
 */
package org.caltavio.android.components.data;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/** 
 * Factory class that constructs RecentFilesStorage instances
 */
@SuppressWarnings({
    "NullAway",
    "unused"
})
public final class RecentFilesStorage_Factory implements Factory<RecentFilesStorage> {
  private final Provider<ContentElementDAO> contentElementDAOProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  public RecentFilesStorage_Factory(
          Provider<ContentElementDAO> contentElementDAOProvider,
          Provider<SharedPreferences> sharedPreferencesProvider,
          Provider<Gson> gsonProvider) {
    this.contentElementDAOProvider = contentElementDAOProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RecentFilesStorage get() {
    // Providers are read in constructor parameter order: the content DAO, then the preferences,
    // then Gson.
    return newInstance(contentElementDAOProvider.get(), sharedPreferencesProvider.get(), gsonProvider.get());
  }

  public static RecentFilesStorage_Factory create(
          Provider<ContentElementDAO> contentElementDAOProvider,
          Provider<SharedPreferences> sharedPreferencesProvider,
          Provider<Gson> gsonProvider) {
    return new RecentFilesStorage_Factory(contentElementDAOProvider, sharedPreferencesProvider, gsonProvider);
  }

  // Calls the package-private constructor directly, which works only because this class is in the
  // same package.
  public static RecentFilesStorage newInstance(ContentElementDAO contentElementDAO,
          SharedPreferences sharedPreferences, Gson gson) {
    return new RecentFilesStorage(contentElementDAO, sharedPreferences, gson);
  }
}
