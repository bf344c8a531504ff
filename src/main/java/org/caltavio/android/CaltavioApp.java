/*
 * Sets up process-wide services once when the application starts. Koin dependency injection comes
 * first, so anything resolved through injection afterwards finds its modules. Firebase follows,
 * with Crashlytics collection switched on and any reports cached from earlier runs sent. The push
 * notification channels are created last.
 */
package org.caltavio.android;

import di.AppModules;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.DefaultContextExtKt;

import push.PushChannels;

public final class CaltavioApp extends Application {
    /**
     * Koin configuration block: it binds this application as the Android context for injected
     * components and loads the module list from AppModules. It returns Unit because it stands in
     * for a Kotlin lambda.
     */
    private static final Unit configureKoin(CaltavioApp app, KoinApplication koin) {
        Intrinsics.checkNotNullParameter(app, "this$0");
        Intrinsics.checkNotNullParameter(koin, "$this$startKoin");

        KoinExtKt.androidContext(koin, app);
        koin.modules(AppModules.getModules());

        return Unit.INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Koin must be started before any injected component, such as the activity's view model,
        // is requested.
        DefaultContextExtKt.startKoin(koinApp -> configureKoin(this, koinApp));

        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        // Reports queued on the device from earlier runs are sent now rather than waiting for the
        // next crash.
        crashlytics.sendUnsentReports();

        PushChannels.create(this);
    }
}
