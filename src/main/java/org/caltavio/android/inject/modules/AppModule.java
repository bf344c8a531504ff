/*
 * Supplies application-wide Android services to Dagger: the Caltavio application itself as the
 * @AppContext Context, its Resources, the ConnectivityManager and the default SharedPreferences.
 * Each binding is @Singleton, so a component keeps the first result for later requests.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.inject.qualifiers.AppContext;

/**
 * Every binding comes from the Caltavio application object, so nothing here holds an activity and
 * all of it lives as long as the application.
 */
@Module
public class AppModule {
    private final Caltavio mApplication;

    public AppModule(Caltavio application) {
        this.mApplication = application;
    }

    @Provides
    @Singleton
    @AppContext
    Context provideAppContext() {
        return mApplication;
    }

    @Provides
    @Singleton
    Resources provideResources() {
        return mApplication.getResources();
    }

    @Provides
    @Singleton
    ConnectivityManager provideConnectivityManager() {
        // getSystemService returns Object, so the cast is needed to bind the typed
        // ConnectivityManager.
        return ((ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mApplication);
    }
}
