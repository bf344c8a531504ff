/*
 * Single host activity: on creation it shows the splash screen, draws edge to edge, and pads the
 * root content for system bars, cutouts and the soft keyboard. It also fetches the Firebase
 * messaging token and hands it to the view model. Both the launch intent and later intents
 * delivered to the running instance go through handleIntent, which logs an analytics event and
 * navigates the nav host to one fixed destination, passing the full link. The view model is built
 * lazily on first use.
 */
package org.caltavio.android.presentation.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import navigation.LinkArgs;

import util.IntentLinks;

import viewmodel.MainViewModel;

public final class MainActivity extends FragmentActivity {
    /**
     * NONE means the lazy value uses no locking. The first access comes from the token callback,
     * which a Play services Task with no executor runs on the main thread.
     */
    private final Lazy viewModelDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInitializer(this, null, null, null));

    private MainViewModel getViewModel() {
        return (MainViewModel) viewModelDelegate.getValue();
    }

    /**
     * Finds a link in the intent, records it in analytics and routes it inside the nav graph; an
     * intent with no link returns without doing anything.
     */
    private void handleIntent(Intent intent) {
        String url;

        // IntentLinks takes priority; the intent's data URI is used only when it returns null.
        url = IntentLinks.getLink(intent);

        if (url == null) {
            Uri data = intent.getData();
            url = data != null ? data.toString() : null;
        }

        if (url == null) {
            return;
        }

        // The third argument makes a URL without the site prefix pass through whole. A URL made of
        // the prefix followed by /visits/7 gives /visits/7, while any other URL is kept as it is.
        String path = StringsKt.substringAfter(
                url, "https://clinic.example", url
        );

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        // The path is empty only when the URL ends exactly at the prefix; the event is then logged
        // with no link parameter.
        if (path.length() > 0) {
            params.putString("link", path);
        }
        // The event is logged before the nav host lookup, so it is recorded even when navigation
        // does not happen.
        analytics.logEvent("app_link_open", params);

        NavController navController = null;
        // The nav host fragment is looked up by resource id; if it is missing or has no
        // controller, the method returns without navigating.
        Fragment navHostFragment =
                getSupportFragmentManager().findFragmentById(2131296574);

        if (navHostFragment != null) {
            navController = FragmentKt.findNavController(navHostFragment);
        }

        if (navController == null) {
            return;
        }

        // The destination receives the full URL, not the stripped path, packed into a bundle by
        // LinkArgs.
        navController.navigate(
                2131296776, new LinkArgs(url).toBundle()
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The condition always returns false, so the splash screen is dismissed as soon as the
        // first frame is ready.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(() -> alwaysFalse());

        // Zero scrims leave both bars transparent, and because the dark-mode detector always
        // returns true, the bars are always styled for a dark background.
        EdgeToEdge.enable(
                this,
                SystemBarStyle.auto(0, 0, res -> alwaysTrue((Resources) res))
        );

        setContentView(2131492892);

        // Padding the content root itself lets the layout below stay clear of the system bars and
        // the keyboard.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(android.R.id.content),
                (view, windowInsets) -> applyWindowInsets(view, windowInsets)
        );

        // The token arrives asynchronously; onTokenTaskComplete forwards it only if the fetch
        // succeeded.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenTaskComplete(
                MainActivity.this,
                task
        ));

        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
        // The launch intent is routed here, and later intents are routed from onNewIntent.
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the launch
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private static final boolean alwaysFalse() {
        return false;
    }

    private static final boolean alwaysTrue(Resources resources) {
        Intrinsics.checkNotNullParameter(resources, "it");
        return true;
    }

    /**
     * Sets top padding to the system-bar and cutout inset. Bottom padding becomes either the
     * keyboard height or the bottom inset, and left and right padding are kept.
     */
    private static final WindowInsetsCompat applyWindowInsets(
            View view,
            WindowInsetsCompat insets
    ) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(insets, "insets");

        Rect rect = new Rect();
        int screenHeight;
        int keyboardHeight;
        boolean isKeyboardOpen;
        int top;
        int bottom;
        Insets systemBarsActual;

        view.getWindowVisibleDisplayFrame(rect);

        screenHeight = view.getRootView().getHeight();
        // The keyboard height is the part of the root view below the visible frame. With a root
        // 2000 px tall and a frame bottom of 1200, that is 800, above 15% (300), so the keyboard
        // counts as open. With a frame bottom of 1900 it is 100 and counts as closed.
        keyboardHeight = screenHeight - rect.bottom;
        // Treat the keyboard as open when it hides more than 15% of the screen.
        isKeyboardOpen =
                keyboardHeight > screenHeight * 0.15;

        systemBarsActual =
                insets.getInsets(
                        WindowInsetsCompat.Type.systemBars()
                                | WindowInsetsCompat.Type.displayCutout()
                );

        Intrinsics.checkNotNullExpressionValue(
                systemBarsActual,
                "getInsets(...)"
        );

        top =
                systemBarsActual.top;

        // With the keyboard open, the bottom padding equals its height (800 px in the example);
        // otherwise it equals the bottom system-bar inset.
        bottom =
                isKeyboardOpen
                        ? keyboardHeight
                        : systemBarsActual.bottom;

        view.setPadding(
                view.getPaddingLeft(),
                top,
                view.getPaddingRight(),
                bottom
        );

        // Returning CONSUMED stops the insets from reaching child views, so only this padding
        // accounts for them.
        return WindowInsetsCompat.CONSUMED;
    }

    private static final void onTokenTaskComplete(
            MainActivity this_,
            Task task
    ) {
        Intrinsics.checkNotNullParameter(this_, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");

        // A failed token fetch is dropped without retrying, and the view model keeps whatever
        // token it already had.
        if (!task.isSuccessful()) {
            return;
        }

        MainViewModel viewModel =
                this_.getViewModel();

        String token =
                (String) task.getResult();

        Intrinsics.checkNotNullExpressionValue(
                token,
                "getResult(...)"
        );

        // The new token is handed to the view model, which decides what to do with it.
        viewModel.updateDeviceToken(token);
    }
}
