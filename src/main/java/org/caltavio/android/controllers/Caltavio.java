/*
 * Sets up the process-wide application and acts as the hub for session state. onCreate builds the
 * dependency graph, then crash reporting, notification channels, an authenticated Picasso client
 * and foreground/background listeners; it must finish before other methods run, since
 * APP_COMPONENT and mLazySingletons are only assigned there. Session data lives in the default
 * SharedPreferences and in the injected auth storage. Coming to the foreground passes through a
 * kill-switch guard before starting a 10-minute sync loop, a 60-second file-open timer and the
 * socket; going to the background stops them again. Logout and user swap clear channels,
 * notifications, credentials, profile, local data and settings in a fixed order.
 */
package org.caltavio.android.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.orm.SugarApp;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.common.bridge.killswitch.KillSwitchException;
import org.caltavio.android.common.inject.CommonComponent;
import org.caltavio.android.common.inject.CommonComponentContract;
import org.caltavio.android.common.inject.CommonModule;
import org.caltavio.android.common.inject.DaggerCommonComponent;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.data.LazySingletons;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.controllers.services.SyncFileOpenService_;
import org.caltavio.android.controllers.services.SyncOnConnectionAvailableMonitor;
import org.caltavio.android.data.inject.DaggerDataComponent;
import org.caltavio.android.data.inject.DataComponent;
import org.caltavio.android.feature.deeplinks.inject.DeepLinksComponent;
import org.caltavio.android.feature.deeplinks.inject.DeepLinksComponentProvider;
import org.caltavio.android.feature.killswitch.KillSwitchComponent;
import org.caltavio.android.feature.killswitch.KillSwitchComponentProvider;
import org.caltavio.android.feature.caltavio.inject.CaltavioComponent;
import org.caltavio.android.feature.caltavio.inject.CaltavioComponentProvider;
import org.caltavio.android.inject.components.AppComponent;
import org.caltavio.android.inject.components.DaggerAppComponent;
import org.caltavio.android.inject.modules.AppModule;
import org.caltavio.android.models.Token;
import org.caltavio.android.models.UserProfile;
import org.caltavio.android.remote.auth.TokenExtensionsKt;
import org.caltavio.android.ui.main.MainActivity;
import org.caltavio.android.utils.Foreground;
import org.caltavio.android.utils.ViewTypeHelper;
import org.caltavio.data.remote.api.auth.AuthHeader;
import org.caltavio.data.remote.api.auth.AuthStorage;
import org.caltavio.data.remote.api.url.BaseURLManager;
import org.caltavio.data.remote.api.url.BaseURLProvider;

/**
 * Each provider method builds a new subcomponent instance from the app component on every call, so
 * callers that need to share one instance must hold on to it themselves.
 */
public class Caltavio extends SugarApp implements DeepLinksComponentProvider, KillSwitchComponentProvider, CaltavioComponentProvider {
    private static final String TAG = "Caltavio";

    /**
     * Assigned once in onCreate; getAppComponent returns null until then, so nothing that reaches
     * it may run earlier in the process.
     */
    private static AppComponent APP_COMPONENT;

    /**
     * Supplies the API client, socket API, synchronizer, community manager and analytics used by
     * nearly every method below; it is non-null only after onCreate has created it.
     */
    private LazySingletons mLazySingletons;

    /**
     * Non-null exactly while a file-open timer is pending; the schedule method checks it to avoid
     * starting a second timer, and every access goes through synchronized methods because the
     * timer thread also touches it.
     */
    private Timer mTimer;
    /**
     * Created lazily by startSyncHandler with the no-argument Handler constructor, so it binds to
     * the looper of the thread that first calls it, which is the main looper posted from
     * handleAppCameToForeground.
     */
    private Handler mSyncHandler;
    /**
     * A single Runnable reused across cycles so that removeCallbacks can find and cancel the
     * pending post.
     */
    private SyncTask mSyncTask;
    /**
     * Cached by getSharedPreferences; it is the same default-preferences file that
     * getOldCredentials and promptBackendChange read directly.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * One editor shared by all methods, so pending edits from one method are written by whichever
     * apply or commit runs next.
     */
    private SharedPreferences.Editor mEditor;

    private SyncOnConnectionAvailableMonitor mConnectionStateMonitor;

    /**
     * Only stored and returned here; nothing in this class reads it itself.
     */
    private String mLastRemovedUUID = null;

    private String mLastUrl;
    NotificationManager mNotificationManager;

    public static AppComponent getAppComponent() {
        return APP_COMPONENT;
    }

    @Override
    public KillSwitchComponent provideKillSwitchComponent() {
        return getAppComponent().killSwitchComponent().create();
    }

    @Override
    public CaltavioComponent provideCaltavioComponent() {
        return getAppComponent().caltavioComponent().create();
    }

    @Override
    public DeepLinksComponent provideDeepLinksComponent() {
        return getAppComponent().deepLinksComponent().create();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext runs before onCreate, so classes from secondary
        // dex files can already be loaded during initialisation.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // TODO: improve coldstart performance

        // DI
        final long startInit = System.currentTimeMillis();
        // The build order is fixed: the data component needs the common component, and the app
        // component needs both.
        final CommonComponent commonComponent = DaggerCommonComponent.factory().create(new CommonModule(this));
        final DataComponent dataComponent = DaggerDataComponent.factory().create(commonComponent);
        APP_COMPONENT = DaggerAppComponent.factory().create(commonComponent, dataComponent, new AppModule(this));

        // enable crash reporting
        setupFirebaseCrashlytics();

        // make sure the notification channels are there
        createNotificationChannels();

        // initialize lazy singletons
        mLazySingletons = new LazySingletons(this);

        // create the OkHttpClient used by Picasso
        // the interceptor adds the client header and, if present, the access token;
        // it only runs on requests, after mLazySingletons has been set
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(
                        chain -> {
                            // Runs on Picasso's network thread for each request and reads the
                            // token afresh, so a login or logout takes effect without rebuilding
                            // the client.
                            String accessToken = mLazySingletons.getAPI().getAccessToken();

                            Request.Builder builder = chain.request().newBuilder();
                            // Relies on the header list containing an X-MB-Client entry, because
                            // mobileAppHeader returns null when none matches.
                            builder.addHeader(mobileAppHeader().getName(), mobileAppHeader().getValue());

                            if (!TextUtils.isEmpty(accessToken)) {
                                builder.addHeader("Authorization", String.format("Bearer %s", accessToken));
                            }

                            return chain.proceed(builder.build());
                        }
                ).build();

        // configure Picasso
        Picasso picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(client)).indicatorsEnabled(false).build();
        // From here on, Picasso's singleton accessor hands out this instance and its authenticated
        // client.
        Picasso.setSingletonInstance(picasso);

        // Runs before any sync component exists, so the forced-sync flag it may set is in place
        // before the first sync.
        checkAppUpdate();

        final CommonComponentContract component = getAppComponent().commonComponent();
        // The returned id is discarded here; getDeviceUUID asks the same service again later.
        component.getDeviceIdService().getDeviceId();

        final Synchronizer synchronizer = mLazySingletons.getSynchronizer();
        // The monitor is enabled and disabled by startSyncHandler and stopSyncHandler, never
        // directly in onCreate.
        mConnectionStateMonitor = new SyncOnConnectionAvailableMonitor(this, synchronizer);

        // These callbacks are the only place the foreground and background handling is triggered,
        // apart from saveUserCredentials, which calls the foreground path directly.
        Foreground.get(this).addListener(new Foreground.Listener() {
            @Override
            public void onBecameForeground() {
                Log.i(TAG, "Caltavio came to foreground");
                handleAppCameToForeground();
            }

            @Override
            public void onBecameBackground() {
                Log.i(TAG, "Caltavio went to background");
                handleAppWentToBackground();
            }
        });

        // enable the firebase analytics implementation
        setupFirebaseAnalytics();

        // Retries deleting shallow accounts whose credentials earlier logouts stored, once per app
        // start.
        removeOldShallowAccounts();

        final long endInit = System.currentTimeMillis();
        Log.i(TAG, "App created in: " + (endInit - startInit));
    }

    public String getLastRemovedUUID() {
        return mLastRemovedUUID;
    }

    public void setLastRemovedUUID(String lastRemovedUUID) {
        mLastRemovedUUID = lastRemovedUUID;
    }

    public String getLastUrl() {
        return mLastUrl;
    }

    public void setLastUrl(String mLastUrl) {
        this.mLastUrl = mLastUrl;
    }

    public boolean isForeground() {
        return Foreground.get(this).isForeground();
    }

    public String getDeviceUUID() {
        final CommonComponentContract component = getAppComponent().commonComponent();
        return component.getDeviceIdService().getDeviceId();
    }

    /**
     * Returns true if the stored flag is set, or if a token exists for a full account that is
     * neither shallow nor awaiting email verification. For example, a shallow user with a token
     * and no flag gets false, while a verified, non-shallow user with a token gets true even
     * without the flag.
     */
    public boolean isTOSAccepted() {
        final boolean accepted = getSharedPreferences().getBoolean("caltavio.preferences.tos", false);

        final boolean shallowUser = getUserProfile().isShallow();
        final boolean emailVerificationPending = getUserProfile().isEmailVerificationPending();

        return accepted || (hasUserCredentials() && !shallowUser && !emailVerificationPending);
    }

    /**
     * Uses the same fallback as isTOSAccepted, but checks the flag recording that acceptance was
     * sent.
     */
    public boolean isTOSAcceptanceTransmitted() {
        final boolean transmitted = getSharedPreferences().getBoolean("caltavio.preferences.tos.acceptance_transmitted", false);

        final boolean shallowUser = getUserProfile().isShallow();
        final boolean emailVerificationPending = getUserProfile().isEmailVerificationPending();

        return transmitted || (hasUserCredentials() && !shallowUser && !emailVerificationPending);
    }

    /**
     * Each remove is applied separately on the shared editor; both keys are cleared either way.
     */
    public void resetTOSAccepted() {
        getSharedPreferencesEditor().remove("caltavio.preferences.tos").apply();
        getSharedPreferencesEditor().remove("caltavio.preferences.tos.acceptance_transmitted").apply();
    }

    /**
     * Returns the stored token serialised as JSON, or an empty string when no token exists, which
     * saveOldCredentials will then store as an entry.
     */
    public String getUserCredentials() {
        final AuthStorage authStorage = getAppComponent().dataComponent().getAuthStorage();
        if (authStorage.hasToken()) {
            return TokenExtensionsKt.toJSON(authStorage.getToken()).toString();
        }
        return "";
    }

    public boolean hasUserCredentials() {
        return getAppComponent().dataComponent().getAuthStorage().hasToken();
    }

    /**
     * Expects the JSON form produced by getUserCredentials. Channels are cleared first so that the
     * foreground handling below reconnects them with the new token.
     */
    public void saveUserCredentials(String credentials) {
        getAppComponent().dataComponent().getAuthStorage().saveToken(TokenExtensionsKt.parseToken(credentials));

        cleanupCommunicationChannels();

        // trigger the relevant stuff as if the app came to foreground
        handleAppCameToForeground();
    }

    public void removeUserCredentials() {
        getAppComponent().dataComponent().getAuthStorage().removeToken();
    }

    public void saveOldCredentials(String credentials) {
        // Copies the set because the instance returned by getStringSet must not be modified in
        // place; commit writes synchronously, so the next read sees the new entry.
        final Set<String> oldCredentials = new HashSet<>(getOldCredentials());
        oldCredentials.add(credentials);

        getSharedPreferencesEditor().putStringSet("caltavio.preferences.credentials.old", oldCredentials).commit();
    }

    public Set<String> getOldCredentials() {
        // Reads the default preferences directly instead of the cached instance; both refer to the
        // same file, and an absent key yields an empty set.
        return PreferenceManager.getDefaultSharedPreferences(this).getStringSet("caltavio.preferences.credentials.old", new HashSet<String>());
    }

    /**
     * A null token or one with an empty access token is ignored. Otherwise it removes at most one
     * entry: the first stored string that contains the access token as a substring, since entries
     * are JSON strings that embed it.
     */
    public void removeOldCredential(Token token) {
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            return;
        }

        final Set<String> oldCredentials = new HashSet<>(getOldCredentials());
        for (Iterator<String> iter = oldCredentials.iterator(); iter.hasNext(); ) {
            String credential = iter.next();
            if (credential.contains(token.getAccessToken())) {
                iter.remove();
                break;
            }
        }

        Log.d(TAG, "removing old credential. " + oldCredentials.size() + " left.");

        getSharedPreferencesEditor().putStringSet("caltavio.preferences.credentials.old", oldCredentials).commit();
    }

    /**
     * Concatenation turns the numeric id into text; a default profile gives "0", which
     * forceLogoutUser treats as no user.
     */
    public String getCurrentUserId() {
        return "" + getUserProfile().userId;
    }

    public UserProfile getUserProfile() {
        final String userProfileJSON = getSharedPreferences().getString("caltavio.preferences.user.profile", "");
        // An empty or missing value yields a default profile instead of parsing, so callers never
        // receive null.
        return TextUtils.isEmpty(userProfileJSON) ? new UserProfile() : UserProfile.fromJSON(userProfileJSON);
    }

    public void removeUserId() {
        // The key keeps the prefix exactly as written by saveUserStatus; both places must change
        // together.
        getSharedPreferencesEditor().remove("eltador.preferences.user.id").apply();
    }

    public void removeUserName() {
        getSharedPreferencesEditor().remove("caltavio.preferences.user.name").apply();
    }

    public void removeUserProfile() {
        getSharedPreferencesEditor().remove("caltavio.preferences.user.profile").apply();
        // Listeners for this local broadcast refresh after the profile is gone.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action.user.status.change"));
    }

    /**
     * The raw status JSON is stored as the profile first, then read back to derive the user id, so
     * these two writes must stay in this order.
     */
    public void saveUserStatus(String userStatus) {
        getSharedPreferencesEditor().putString("caltavio.preferences.user.profile", userStatus).apply();

        getSharedPreferencesEditor().putString("eltador.preferences.user.id", String.valueOf(getUserProfile().userId)).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action.user.status.change"));
    }

    /**
     * Created on first use and persisted, so the same id is returned on every later call until the
     * key is removed.
     */
    public String getCurrentFileOpenRequestId() {
        String requestId = getSharedPreferences().getString("caltavio.preferences.analytics.file_open.request_id", "");
        if (TextUtils.isEmpty(requestId)) {
            requestId = UUID.randomUUID().toString();
            getSharedPreferencesEditor().putString("caltavio.preferences.analytics.file_open.request_id", requestId).apply();
        }
        return requestId;
    }

    public boolean isPNSubscriptionActive() {
        return getSharedPreferences().getBoolean("caltavio.gcm.sent_token_to_server", false);
    }

    public void setPNSubscriptionActive(boolean active) {
        // commit writes synchronously, so checkAppUpdate's reset is on disk before the push
        // subscription logic reads it.
        getSharedPreferencesEditor().putBoolean("caltavio.gcm.sent_token_to_server", active).commit();
    }

    /**
     * Does nothing when no user is signed in (id empty or "0"). It also returns when the token
     * carries a used token that differs from its access token, meaning the failed request ran with
     * an outdated token. For example, access "b" and used "a" return early, while an empty used
     * token leads to logout.
     */
    public void forceLogoutUser(Token token, String reason) {
        final String currentUserId = getCurrentUserId();

        // if no user never mind
        if (TextUtils.isEmpty(currentUserId) || currentUserId.equals("0")) {
            return;
        }

        // if the handled credential does not match the one the app is using
        // TODO: improve this check!!
        final String currentToken = token.getAccessToken();
        final String usedToken = token.getUsedToken();
        if (!TextUtils.isEmpty(usedToken) && !TextUtils.equals(currentToken, usedToken)) {
            Log.d(TAG, "both tokens are not equal, seems that everything is ok");
            return;
        }

        final String message = "Forcing logout for user with id: " + currentUserId + ". [" + reason + "]";
        Log.w(TAG, message);
        FirebaseCrashlytics.getInstance().log(message);

        logoutUser();
    }

    public void logoutUser() {
        // Defaults to restarting MainActivity after a 500 ms delay.
        logoutUser(true, 500);
    }

    /**
     * Stops file-open syncing and clears its queue, cancels any running sync, stores shallow
     * credentials and retries deleting them, then clears data either now or after the delay.
     */
    public void logoutUser(boolean callbackDirectly, int delay) {

        cancelSyncFileTimer();
        // startForegroundService obliges the service to call startForeground promptly on Android O
        // and later.
        ContextCompat.startForegroundService(this, SyncFileOpenService_.intent(this).extra("caltavio.extras.data.removeAll", true).get());

        final Synchronizer synchronizer = mLazySingletons.getSynchronizer();
        if (synchronizer.isSyncing()) {
            synchronizer.cancelSync();
        }

        final UserProfile user = getUserProfile();
        // A shallow user's token is kept so the account can be deleted on the server later;
        // removeOldShallowAccounts right below already tries, while the token is still stored
        // locally.
        if (user.isShallow()) {
            // save old credentials to delete them later
            saveOldCredentials(getUserCredentials());
        }

        // retry deleting old shallow accounts
        removeOldShallowAccounts();

        // A delay of 0 clears on the calling thread; any other value posts the clear to the main
        // looper.
        if (delay == 0) {
            clearData(callbackDirectly);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    () -> clearData(callbackDirectly),
                    delay
            );

            // Only creates a timer if credentials and a signed-up profile still exist at this
            // moment, that is, before the delayed clearData has run.
            scheduleSyncFileOpenTimer();
        }
    }

    @Deprecated
    public AuthHeader mobileAppHeader() {
        // Linear search through the injected headers by name; returns null when no header named
        // X-MB-Client exists.
        final List<AuthHeader> headers = getAppComponent().dataComponent().getAuthHeadersList().getAuthHeaders();
        for (AuthHeader header : headers) {
            if (header.getName().equals("X-MB-Client")) {
                return header;
            }
        }
        return null;
    }

    // TODO: remove this once the call sites are using the `BaseURLManager` directly!
    @Deprecated
    public BaseURLManager baseURLManager() {
        return getAppComponent().dataComponent().getBaseURLManager();
    }

    @Deprecated
    public BaseURLProvider baseURLProvider() {
        // Returns the same object as baseURLManager, typed as its provider interface.
        return baseURLManager();
    }

    private void clearData(boolean restartApp) {
        // Before the token is removed, so the device unsubscribe still goes out as this user.
        cleanupCommunicationChannels();
        cleanupNotifications();

        // Local identity is removed after the cleanup calls above and before the data and settings
        // wipes.
        removeUserCredentials();
        removeUserId();
        removeUserName();
        removeUserProfile();

        removeUserData();

        removeUserSettings();
        resetTOSAccepted();

        // These flags clear the whole task, so no screen from the old session stays on the back
        // stack.
        if (restartApp) {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Unlike clearData, this keeps local data and settings. saveUserCredentials runs
     * cleanupCommunicationChannels again and then starts the foreground handling for the new user.
     */
    public void swapUser(String credentials) {
        removeUserId();
        removeUserName();
        removeUserProfile();
        resetTOSAccepted();
        cleanupCommunicationChannels();
        cleanupNotifications();

        saveUserCredentials(credentials);
    }

    public void promptBackendChange(Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dlg_change_backend_ttl);
        builder.setMessage(R.string.dlg_change_backend_msg);

        // The fallbacks are the default web and socket URLs, used when no override has been saved.
        final String currentURL = baseURLProvider().getBaseURL();
        final String currentWebUrl = PreferenceManager.getDefaultSharedPreferences(activity).getString(
                "caltavio.preference.web.base_url", "https://web.example");

        final String currentSocketUrl = PreferenceManager.getDefaultSharedPreferences(activity).getString(
                "caltavio.preference.api.socket_url", "https://rt.web.example");

        final View inflate = activity.getLayoutInflater().inflate(R.layout.view_switch_url, null, false);
        final EditText editTextWebUrl = inflate.findViewById(R.id.txt_web_url);
        final EditText editTextApiUrl = inflate.findViewById(R.id.txt_api_url);
        final EditText editTextSocketUrl = inflate.findViewById(R.id.txt_socket_url);

        editTextApiUrl.setText(currentURL);
        editTextWebUrl.setText(currentWebUrl);
        editTextSocketUrl.setText(currentSocketUrl);

        builder.setView(inflate);
        builder.setCancelable(true);
        // The positive button logs out first, which schedules a delayed clear and restart, and
        // then applies the new URLs at once.
        builder.setPositiveButton(R.string.btn_change,
                (dialog, id) -> {
                    logoutUser();

                    mLazySingletons.getAPI().setWebsiteBaseUrl(editTextWebUrl.getText().toString());
                    mLazySingletons.getAPI().setAPIBaseURL(editTextApiUrl.getText().toString());
                    mLazySingletons.getSocketAPI().setSocketUrl(editTextSocketUrl.getText().toString());
                });

        builder.setNegativeButton(R.string.btn_reset,
                (dialog, id) -> {
                    // Reset only acts if a URL differs from its default; the web and socket values
                    // compared are the ones read when the dialog opened.
                    if (!baseURLManager().isDefaultUrl()
                            || !currentWebUrl.equals("https://web.example")
                            || !currentSocketUrl.equals("https://rt.web.example")) {
                        logoutUser();
                        baseURLManager().resetBaseUrl();
                        mLazySingletons.getAPI().setWebsiteBaseUrl("https://web.example");
                        mLazySingletons.getSocketAPI().setSocketUrl("https://rt.web.example");
                    }

                    dialog.cancel();
                });

        builder.show();
    }

    public void fetchContactSuggestions() {
        long lastUpdate = getSharedPreferences().getLong("caltavio.preferences.contact.suggestions.last_update", 0);
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int. With no stored
        // timestamp, lastUpdate is 0 and the check always passes, so the first call fetches.
        if ((new Date().getTime() - lastUpdate) < 7 * 24 * 60 * 60 * 1000) {
            return;
        }

        String query = getString(R.string.search_filter_prefix) + getString(R.string.search_filter_person);
        mLazySingletons.getAPI().search(query, 5, 0,
                new DefaultCaltavioResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // The timestamp is saved only when a results array arrives, so a failed or
                        // empty response lets the next call try again right away.
                        if (response != null) {
                            JSONArray suggestions = response.optJSONArray("results");
                            if (suggestions != null) {
                                getSharedPreferencesEditor()
                                        .putString("caltavio.preferences.contact.suggestions", suggestions.toString())
                                        .putLong("caltavio.preferences.contact.suggestions.last_update", new Date().getTime())
                                        .apply();

                                // download the suggestion avatars
                                downloadSuggestionImages(suggestions);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Visits indices 0 and 1 only; optJSONObject returns null beyond the array's length, so arrays
     * with fewer than two entries are handled. The empty listeners mean the calls only fill the
     * image loader's cache.
     */
    private void downloadSuggestionImages(JSONArray suggestions) {
        // download the first 2 suggestions
        for (int i = 0; i < 2; ++i) {
            JSONObject suggestion = suggestions.optJSONObject(i);
            if (suggestion != null) {
                // optString returns an empty string when avatar_url is missing, and that empty URL
                // is still passed to the loader.
                String avatarUrl = suggestion.optString("avatar_url");

                // will be added to cache!
                mLazySingletons.getAPI().getVolleyImageLoader().get(avatarUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
        }
    }

    /**
     * Clears recent files, every local database entry and the stored files.
     */
    private void removeUserData() {
        getAppComponent().recentFilesStorage().removeAll();

        // remove all local database entries
        getAppComponent().dataComponent().getLocalDataSourceNuke().removeAll();

        // file manager singleton
        FileManager_.getInstance_(this).removeAllFiles();
    }

    private void removeUserSettings() {

        // Uses the shared editor, so this first apply also writes any edits still pending from
        // other methods.
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.remove("caltavio.preferences.sync.last");
        editor.remove("caltavio.preferences.all_files.sort");
        editor.remove("caltavio.preferences.data.initial_document.uuid");
        editor.remove("caltavio.preferences.contact.suggestions");
        editor.remove("caltavio.preferences.contact.suggestions.last_update");
        editor.remove("caltavio.preferences.navigation.main.last_tab");
        editor.apply();

        // get all preferences
        final Map<String, ?> allEntries = getSharedPreferences().getAll();
        if (!allEntries.isEmpty()) {
            // remove all per-chat entries
            for (String key : allEntries.keySet()) {
                // Every key with this prefix is removed, since there is one entry per chat.
                if (key.startsWith("caltavio.preferences.chats.unsed_for_")) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }

        // reset view type settings
        new ViewTypeHelper(this).removeAllSettings();
    }

    /**
     * Disconnects the socket, clears the community manager and cleans up the API client, in that
     * order.
     */
    private void cleanupCommunicationChannels() {
        mLazySingletons.getSocketAPI().disconnect();
        mLazySingletons.getCommunityManager().clear();
        mLazySingletons.getAPI().cleanup();
    }

    private void cleanupNotifications() {
        // Unsubscribes from push with no response handler, then removes every notification
        // currently shown.
        mLazySingletons.getAPI().unsubscribe(null);
        mNotificationManager.cancelAll();
    }

    private void handleAppCameToForeground() {
        try {
            // A hand-written Kotlin continuation lets this Java code call the suspend function
            // enforceKillSwitch and receive its result.
            final Continuation<Unit> continuation = new Continuation<Unit>() {

                @Override
                public CoroutineContext getContext() {
                    return getAppComponent().commonComponent().getDispatcherProvider().getIo();
                }

                @Override
                public void resumeWith(Object result) {
                    // The continuation's context is the IO dispatcher, so the work touching
                    // handlers, sockets and the community manager is posted to the main looper
                    // below rather than run here.
                    // A failure arrives wrapped in a kotlin.Result, not as the exception itself.
                    if (result instanceof Result.Failure && ((Result.Failure) result).exception instanceof KillSwitchException) {
                        ((Result.Failure) result).exception.printStackTrace();
                        return;
                    }

                    // The 200 ms post moves the handler, socket and community work to the main
                    // thread.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> {
                                if (hasUserCredentials()) {
                                    // Users who still need to sign up skip sync and community
                                    // setup but still get a socket connection.
                                    if (!getUserProfile().requiresSignUp()) {
                                        startSyncHandler();

                                        mLazySingletons.getCommunityManager().setup();
                                        mLazySingletons.getCommunityManager().setContactsAsOfflineCurrentThread();
                                    }

                                    mLazySingletons.getSocketAPI().connect();
                                }
                            },
                            200
                    );


                    // The service is started only while the app is still in the foreground when
                    // the result arrives.
                    if (Foreground.get(Caltavio.this).isForeground()) {
                        ContextCompat.startForegroundService(Caltavio.this, SyncFileOpenService_.intent(Caltavio.this).get());
                    }
                    scheduleSyncFileOpenTimer();
                }
            };
            // A guard that finishes without suspending returns its result instead of resuming.
            if (getAppComponent().killSwitchGuard().enforceKillSwitch(continuation) != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                // A guard that returns without suspending never calls resumeWith itself, so this
                // call supplies the success path.
                continuation.resumeWith(Unit.INSTANCE);
            }
        } catch (KillSwitchException ex) {
            // ignore this exception
        }
    }

    /**
     * Reverses the foreground setup: stops the sync loop and connection monitor, clears the
     * community manager, disconnects the socket and cancels the file-open timer.
     */
    private void handleAppWentToBackground() {
        stopSyncHandler();
        mLazySingletons.getCommunityManager().clear();
        mLazySingletons.getSocketAPI().disconnect();

        cancelSyncFileTimer();
    }

    /**
     * Synchronized because the main thread, the IO continuation and the timer thread all call it.
     * It schedules one run after 60,000 ms. That run reschedules only while the app is in the
     * foreground, so in the background the loop ends after at most one more check.
     */
    private synchronized void scheduleSyncFileOpenTimer() {
        if (hasUserCredentials() && !getUserProfile().requiresSignUp() && mTimer == null) {
            Log.d(TAG, "schedule sync file open timer");
            mTimer = new Timer("SyncFileOpen");
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (Foreground.get(Caltavio.this).isForeground()) {
                        ContextCompat.startForegroundService(Caltavio.this, SyncFileOpenService_.intent(Caltavio.this).get());
                        rescheduleSyncFileTimer();
                    }
                }
            }, 60 * 1000);
        }
    }

    /**
     * cancel stops future runs, purge drops cancelled tasks, and nulling the field lets the next
     * schedule call create a new Timer. Calling cancel from inside the timer's own task lets that
     * task finish.
     */
    private synchronized void cancelSyncFileTimer() {
        Log.d(TAG, "cancel sync file open timer");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Called from the timer thread inside its task; it replaces the Timer with a new one instead
     * of reusing it.
     */
    private synchronized void rescheduleSyncFileTimer() {
        cancelSyncFileTimer();
        scheduleSyncFileOpenTimer();
    }

    /**
     * Removing the pending callback before posting keeps a single 10-minute chain, even when
     * foreground events arrive repeatedly. 10 * 60 * 1000 = 600,000 ms.
     */
    private void startSyncHandler() {
        if (mSyncHandler == null) {
            mSyncHandler = new Handler();
        }

        if (mSyncTask == null) {
            mSyncTask = new SyncTask(mLazySingletons.getSynchronizer());
        } else {
            mSyncHandler.removeCallbacks(mSyncTask);
        }

        Log.i(TAG, "scheduling new sync check task");
        mSyncHandler.postDelayed(mSyncTask, 10 /*minutes*/ * 60 * 1000);
        mConnectionStateMonitor.enable();
    }

    /**
     * The handler and task are kept so that the next startSyncHandler reuses them.
     */
    private void stopSyncHandler() {
        if (mSyncHandler != null && mSyncTask != null) {
            mSyncHandler.removeCallbacks(mSyncTask);
        }
        mConnectionStateMonitor.disable();
    }

    /**
     * Sends one delete request per stored credential. Success removes the matching entry; an error
     * leaves it for the retry on the next app start or logout.
     */
    private void removeOldShallowAccounts() {
        Set<String> oldCredentials = getOldCredentials();
        for (String credentials : oldCredentials) {
            final Token token = Token.parseToken(credentials);
            mLazySingletons.getAPI().deleteProfile(token, new DefaultCaltavioResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    removeOldCredential(token);
                }

                @Override
                public void onError(int statusCode, JSONObject error) {
                    super.onError(statusCode, error);
                }

            });
        }
    }


    /**
     * 127 is the version code this build compares against. A fresh install reads -1, and any other
     * stored value also counts as an update: the push subscription is marked inactive and a forced
     * sync is requested, then 127 is stored.
     */
    private void checkAppUpdate() {
        int lastVersion = getSharedPreferences().getInt("caltavio.preferences.app.version_code", -1);
        if (lastVersion != 127) {
            setPNSubscriptionActive(false);
            getSharedPreferencesEditor().putBoolean("caltavio.preferences.sync.force", true).apply();
        }

        getSharedPreferencesEditor().putInt("caltavio.preferences.app.version_code", 127).apply();
    }

    /**
     * Loaded once and cached; every later call returns the same instance.
     */
    private SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return mSharedPreferences;
    }

    /**
     * A single editor is created once and reused, which is why edits from different methods share
     * one pending batch.
     */
    private SharedPreferences.Editor getSharedPreferencesEditor() {
        if (mEditor == null) {
            mEditor = getSharedPreferences().edit();
        }
        return mEditor;
    }

    private void createNotificationChannels() {
        // Notification channels exist only on Android O and later, so older versions skip this
        // method.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Main Channel
        final String mainChannelId = getString(R.string.notification_channel_id_main);
        final String mainChannelName = getString(R.string.notification_channel_name_main);
        final String mainChannelDescription = getString(R.string.notification_channel_description_main);
        // The main channel uses minimal importance with no vibration or lights, while the contacts
        // and chats channels use default importance with both.
        int mainChannelImportance = NotificationManager.IMPORTANCE_MIN;

        final NotificationChannel mainChannel = new NotificationChannel(mainChannelId, mainChannelName, mainChannelImportance);
        mainChannel.setDescription(mainChannelDescription);
        mainChannel.enableVibration(false);
        mainChannel.enableLights(false);

        // Contacts Channel
        final String contactsChannelId = getString(R.string.notification_channel_id_contacts);
        final String contactsChannelName = getString(R.string.notification_channel_name_contacts);
        final String contactsChannelDescription = getString(R.string.notification_channel_description_contacts);
        int contactsChannelImportance = NotificationManager.IMPORTANCE_DEFAULT;

        final NotificationChannel contactsChannel = new NotificationChannel(contactsChannelId, contactsChannelName, contactsChannelImportance);
        contactsChannel.setDescription(contactsChannelDescription);
        contactsChannel.enableVibration(true);
        contactsChannel.enableLights(true);

        // Chat Channel
        final String chatsChannelId = getString(R.string.notification_channel_id_chats);
        final String chatsChannelName = getString(R.string.notification_channel_name_chats);
        final String chatsChannelDescription = getString(R.string.notification_channel_description_chats);
        int chatsChannelImportance = NotificationManager.IMPORTANCE_DEFAULT;

        final NotificationChannel chatChannel = new NotificationChannel(chatsChannelId, chatsChannelName, chatsChannelImportance);
        chatChannel.setDescription(chatsChannelDescription);
        chatChannel.enableVibration(true);
        chatChannel.enableLights(true);

        // Register the channel with the system.
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Registers all three channels in one call; re-registering an existing id updates only
            // its user-visible text, not its importance.
            notificationManager.createNotificationChannels(Arrays.asList(mainChannel, contactsChannel, chatChannel));
        }
    }

    /**
     * Needs mLazySingletons, so onCreate calls it after the singletons are created.
     */
    private void setupFirebaseAnalytics() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(this);
        firebase.setAnalyticsCollectionEnabled(true);

        mLazySingletons.getAnalytics().init(firebase);
    }

    /**
     * Runs before mLazySingletons exists and touches only the app component and preferences. The
     * user id is attached only when a token exists; a default profile's id "0" is non-empty and is
     * also attached.
     */
    private void setupFirebaseCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        final String userId = getCurrentUserId();
        if (hasUserCredentials() && !TextUtils.isEmpty(userId)) {
            FirebaseCrashlytics.getInstance().setUserId(userId);
        }
    }

    /**
     * Each run reposts itself through startSyncHandler, forming a loop that lasts until
     * stopSyncHandler removes it.
     */
    private class SyncTask implements Runnable {
        Synchronizer mSyncer;

        public SyncTask(Synchronizer syncer) {
            mSyncer = syncer;
        }

        @Override
        public void run() {
            // The synchronizer decides whether data is outdated; without a token, this run only
            // reschedules.
            if (mSyncer != null && hasUserCredentials()) {
                mSyncer.syncIfOutdated();
            }

            startSyncHandler();
        }
    }
}
