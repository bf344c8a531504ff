package org.caltavio.android.controllers.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.data.FileManager;
import org.caltavio.android.components.http.DefaultCaltavioAPI;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.http.DefaultTokenStateListener;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.Token;
import org.caltavio.android.utils.DocumentSelector;
import org.caltavio.android.utils.Utils;

@SuppressLint("SetJavaScriptEnabled")
@EActivity(R.layout.activity_caltavio_webview)
public class CaltavioWebviewActivity extends BaseActivity {

    private static final String LTAG = CaltavioWebviewActivity.class.getSimpleName();

    /**
     * Prefixes that mark in-app command links; handleAppURLCallback strips either one, so both
     * forms map to the same commands.
     */
    private static final String SCHEME_CALTAVIO = "caltavio://";
    private static final String SCHEME_CALTAVIO_LEGACY = "app://";

    /**
     * Command names compared against the path part of a command link, that is, the text before any
     * "?".
     */
    private static final String CMD_LOGIN = "login";
    private static final String CMD_CHANGE_BACKEND = "change-backend";
    private static final String CMD_REFRESH_SESSION = "access-token-expired";
    private static final String CMD_FORCE_LOGOUT = "access-token-invalid";
    private static final String CMD_CHANGE_AVATAR = "edit-profile-picture";
    private static final String CMD_OPEN_NOTIFICATION_SETTINGS = "open-notification-settings";
    private static final String CMD_USER_PROFILE = "users";

    /**
     * Empty unless a subclass assigns it; the default branch of handleAppURLCallback compares the
     * parsed command against it before the users prefix check.
     */
    protected String CMD_USER_SHARED_CONTENTS = "";
    protected static final String CMD_USER_SHARED_CONTENTS_FORMAT = CMD_USER_PROFILE + "/%s/shared_contents";


    /**
     * Current target page; handleUrl overwrites it for each plain link, and loadUrl reads it on
     * every resume.
     */
    @Extra("url")
    String url;

    @Extra("title")
    String title = "portal";

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById
    WebView webview;

    @Bean
    Caltavio mCaltavio;

    @Bean(DefaultCaltavioAPI.class)
    ICaltavioAPI mAPI;

    @Bean
    FileManager mFileManager;

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { // <back> on toolbar
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView history first, so the activity closes only once no
        // earlier page remains.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @AfterViews
    void setupWebView(){

        webview.getSettings().setJavaScriptEnabled(true);

        // enable localstorage for webview
        webview.getSettings().setDomStorageEnabled(true);

        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setDisplayZoomControls(false);
        // Needed for the WebChromeClient below to receive onCreateWindow for target-blank links.
        webview.getSettings().setSupportMultipleWindows(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            webview.getSettings().setOffscreenPreRaster(true);
        }

        // The network check happens once, at setup, so the cache mode does not change if
        // connectivity returns later.
        if(!Utils.isNetworkAvailable(this)){
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // setting webview client
        webview.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                handleUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The error handlers below replace failed Caltavio pages with about:blank;
                // clearing history there leaves canGoBack false, so back then closes the activity
                // instead of returning to the failed page.
                if (view!=null && !TextUtils.isEmpty(view.getTitle()) && view.getTitle().equals("about:blank")){
                    view.clearHistory();
                }
            }


            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (isCaltavioUrl(failingUrl)){
                    view.loadUrl("about:blank");
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // This check covers any failing request whose URL is on the Caltavio host, not
                // just the top-level page.
                if (isCaltavioUrl(request.getUrl().toString())) {
                    view.loadUrl("about:blank");
                }
            }


            private void handleUrl(String url) {

                Log.d(LTAG, "loading url: " + url);


                // Command links are honoured only when the page currently shown is on the Caltavio
                // host; from any other site they are dropped.
                if (url.startsWith(SCHEME_CALTAVIO) || url.startsWith(SCHEME_CALTAVIO_LEGACY)){
                    if (isCaltavioUrl(webview.getUrl())) {
                        handleAppURLCallback(url);
                    }
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else {
                    // Stores the link so that a later onResume reloads the same page, then loads
                    // it through loadUrl so Caltavio pages get auth headers.
                    CaltavioWebviewActivity.this.url = url;
                    loadUrl();
                }

            }
        });

        // target blank
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The link under the user's touch is opened in an external app; returning false
                // means no second WebView window is created.
                String uri = view.getHitTestResult().getExtra();
                if (uri != null) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    } catch (ActivityNotFoundException e) {
                        Log.w(LTAG, "No activity to open: " + uri);
                    }
                }
                return false;
            }
        });

        WebView.setWebContentsDebuggingEnabled(false);
        // Created here because the camera branch of onChangeAvatar needs it to request storage
        // permission.
        mRxPermissions = new RxPermissions(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webview.onResume();
        mToolbar.setTitle(this.title);

        // Reloads the page on every resume, for example after returning from the image picker or
        // the settings screen.
        loadUrl();
    }

    @Override
    protected void onPause() {
        webview.onPause();
        super.onPause();
    }

    protected void loadUrl(){

        Log.d(LTAG, "Loading URL: " + this.url);

        // An empty or null url loads nothing. Auth headers are sent only when isCaltavioUrl
        // accepts the URL.
        if (!TextUtils.isEmpty(url)){
            if (isCaltavioUrl(this.url)){
                webview.loadUrl(url, mAPI.getAppAuthHeaders());
            } else {
                webview.loadUrl(url);
            }
        }
    }


    protected void clearCacheAndReload(){
        // Posted to the UI thread because the WebView must be touched there, and the API response
        // handlers call this method.
        runOnUiThread(() -> {
            webview.clearCache(true);
            webview.reload();
        });
    }


    /**
     * Kept while an image pick is in progress so onActivityResult can forward the result; set back
     * to null once a document is chosen.
     */
    private DocumentSelector mDocumentSelector;
    private RxPermissions mRxPermissions;


    /**
     * Builds a selector, then shows a two-item dialog. Item 0 picks an existing photo; item 1
     * first asks for storage permission, then takes a new one.
     */
    @SuppressWarnings("unchecked")
    protected void onChangeAvatar() {

        mDocumentSelector = new DocumentSelector(this, mFileManager, new DocumentSelector.OnDocumentSelectedListener() {
            @Override
            public void onDocumentSelected(DocumentFileType documentFileType, String filePath) {


                mDocumentSelector = null;


                // Uploads the chosen file as multipart field "user[avatar]" to the profile edit
                // endpoint, then fetches the profile again.
                mAPI.uploadFile("POST",
                        filePath,
                        ".jpg",
                        mAPI.getAPIBaseURL() + "/profile/edit",
                        false,
                        null,
                        "user[avatar]",
                        new DefaultCaltavioResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {

                                // On success the fresh user JSON is saved, and the page is
                                // reloaded either way, with its cache cleared, so it shows the new
                                // avatar.
                                mAPI.profile(new DefaultCaltavioResponseHandler() {
                                    @Override
                                    public void onSuccess(JSONObject userObject) {

                                        mCaltavio.saveUserStatus(userObject.toString());
                                        clearCacheAndReload();
                                    }

                                    @Override
                                    public void onError(int statusCode, JSONObject response) {

                                        clearCacheAndReload();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onDocumentsSelected(List<DocumentSelector.DocumentDTO> list) {
            }
        });



            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.ttl_profile_image_upload));
            builder.setItems(new CharSequence[]
                            {getString(R.string.txt_choose_image), getString(R.string.txt_camera)},
                    (dialog, which) -> {
                        switch (which){
                            case 0: //gallery
                                mDocumentSelector.selectExistingPhoto();
                                break;
                            case 1: //take photo
                                // If permission is refused, a toast is shown and the camera is not
                                // started.
                                Utils.requestStoragePermissions(mRxPermissions).subscribe((aBoolean)->{
                                    if (aBoolean){
                                        mDocumentSelector.selectNewPhoto();
                                    } else {
                                        Toast.makeText(CaltavioWebviewActivity.this, getString(R.string.storage_permission_not_granted), Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                        }
                    });
            builder.show();



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while a selection is pending; other activity results are
        // ignored here.
        if (mDocumentSelector != null){
            mDocumentSelector.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onOpenNotificationSettings(){
        Intent intent = new Intent();
        // Both branches use the same settings action; only the extras differ, with the
        // package-name extra on Android O and later, and "app_package" plus "app_uid" below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.err_generic_error, Toast.LENGTH_SHORT).show();
        }
    }


    protected void onRefreshSession(){
        // Once the token has been refreshed, the current url is loaded again so it goes out with
        // whatever headers getAppAuthHeaders now returns.
        mAPI.refreshSessionToken(new DefaultTokenStateListener("[WEBVIEW]"){
            @Override
            public void onTokenRefreshed(Token token) {
                super.onTokenRefreshed(token);
                loadUrl();
            }
        });
    }


    protected void onLogin(){
        MergeLoginActivity_.intent(this).start();
    }

    protected void onShowSharedContents(){
        System.out.println("Show Shared contents");
    }

    protected void onShowUserProfile(String command){
        String[] parts = command.split("/");

        // Accepts only "users/<id>"; "users" alone or deeper paths such as "users/5/x" do nothing
        // here.
        if (parts.length == 2){//"users/<contact id >"
            String contactId = parts[1];
            UserProfileActivity_.intent(this).contactId(contactId).start();
            overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
        }
    }


    private void onForceLogout(String tokenUsed){

        // tokenUsed is null when the link had no token_used parameter, and empty when it had the
        // key without a value.
        Token accessToken = Token.parseToken(mCaltavio.getUserCredentials());
        accessToken.setUsedToken(tokenUsed);
        mCaltavio.forceLogoutUser(accessToken, "[INVALID TOKEN CALLBACK]");
    }

    private void onChangeBackend(){
        mCaltavio.promptBackendChange(this);
    }

    private void handleAppURLCallback(String url){

        url = url.replaceFirst(SCHEME_CALTAVIO, "").replaceFirst(SCHEME_CALTAVIO_LEGACY, "");

        String tokenUsed = null;

        String[] parts = url.split("\\?");
        String command = parts[0];

        // Parameters are read only when exactly one "?" is present; with two or more, all
        // parameters are skipped but the command still runs.
        if (parts.length == 2){
            String[] params = parts[1].replace("?", "").split("&");

            for (String param:params){
                String[] pair = param.split("=");

                if (pair[0].equals("token_used")){
                    tokenUsed = pair.length > 1 ? pair[1] : "";
                }
            }
        }

        if (!TextUtils.isEmpty(url)){

            switch (command){
                case CMD_LOGIN:
                    onLogin();
                    break;
                case CMD_FORCE_LOGOUT:
                    onForceLogout(tokenUsed);
                    break;
                case CMD_CHANGE_BACKEND:
                    onChangeBackend();
                    break;
                case CMD_REFRESH_SESSION:
                    onRefreshSession();
                    break;
                case CMD_CHANGE_AVATAR:
                    onChangeAvatar();
                    break;
                case CMD_OPEN_NOTIFICATION_SETTINGS:
                    onOpenNotificationSettings();
                    break;
                default:
                    // Any command starting with "users" that is not an exact match above goes to
                    // onShowUserProfile, for example "users/42".
                    if (command.equals(CMD_USER_SHARED_CONTENTS)) {
                        onShowSharedContents();
                    } else if (command.startsWith(CMD_USER_PROFILE)){
                        onShowUserProfile(command);
                    }
                    break;
            }

        }

    }

    /**
     * True only for http or https URLs whose host matches the website base URL case-insensitively
     * and whose port matches exactly.
     */
    private boolean isCaltavioUrl(String url){

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }

        String baseUrl = mAPI.getWebsiteBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        Uri base = Uri.parse(baseUrl);
        if (base.getHost() == null) {
            base = Uri.parse("https://" + baseUrl);
        }

        String host = target.getHost();
        return host != null
                && host.equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();

    }



}
