package org.caltavio.android;

import di.AppModules;

import V2.D_2;

import X1.f_2;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import d4.a_2;

import h4.b_2;

import j3.s_2;

public final class CaltavioApp extends Application {
    private static final D_2 configureKoin(CaltavioApp app, b_2 koin) {
        s_2.f(app, "this$0");
        s_2.f(koin, "$this$startKoin");

        a_2.a(koin, app);
        // Registers every module listed by AppModules on the same instance that the app was
        // attached to.
        koin.e(AppModules.getModules());

        return D_2.a;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Koin is started before the Firebase and other setup calls that follow, so its modules
        // are registered before they run.
        i4.a_2.a(koinApp -> configureKoin(this, (b_2) koinApp));

        f_2.q(this);
        FirebaseCrashlytics crashlytics = q2.a_2.a(G2.a_2.a);
        // Collection is switched on at every start, whatever was set before.
        crashlytics.setCrashlyticsCollectionEnabled(true);
        crashlytics.c();

        y4.a_2.a(this);
    }
}
