/*
 * Hosts the sign-up web page in a WebView and connects it to the native app. onCreate injects the
 * view model, binds the layout and configures the WebView, then calls viewModel.init, which
 * answers through loadUrl. The page calls back through the JavaScript interface into the view
 * model, which in turn calls closeRegistrationView or navigateToMain here. Upload requests from
 * the page go through openFileInput, which holds the page's callback in mFileUploadCallback and a
 * camera target in mOutputFileUri until onActivityResult delivers the picked or captured URIs and
 * clears both.
 */
package org.caltavio.android.ui.account.signup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.caltavio.android.R;
import org.caltavio.android.databinding.ActivitySignupBinding;
import org.caltavio.android.ui.base.BaseActivity;
import org.caltavio.android.ui.main.MainActivity;
import org.caltavio.android.utils.CameraUtils;
import org.caltavio.android.utils.Utils;

public class SignUpActivity extends BaseActivity<ActivitySignupBinding, SignUpMvvm.ViewModel>
        implements SignUpMvvm.View {

    private static final String L_TAG = SignUpActivity.class.getSimpleName();

    /**
     * Request code for the image chooser; onActivityResult handles only results carrying it and
     * passes every other code to the superclass.
     */
    private static final int RC_IMAGE_PICKER = 1234;

    private CompositeDisposable mDisposable;
    private RxPermissions mRxPermissions;
    /**
     * Pending upload callback from the page. The WebView expects each callback taken by
     * onShowFileChooser to be answered once, with null meaning cancelled; resetFileCallbacks and
     * onActivityResult do that.
     */
    private ValueCallback<Uri[]> mFileUploadCallback = null;

    /**
     * Where a camera app is asked to write its photo; set for each chooser launch, used when a
     * result carries no picked URI, and cleared after each result.
     */
    private Uri mOutputFileUri = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because setAndBindContentView throws IllegalStateException
        // while viewModel is still null.
        activityComponent().inject(this);
        setAndBindContentView(R.layout.activity_signup, savedInstanceState);

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setTitle(R.string.ttl_sign_up);
        }

        // Both exist before viewModel.init loads the page, since a file request from the page may
        // reach requestWritePermissions, which uses them.
        mRxPermissions = new RxPermissions(this);
        mDisposable = new CompositeDisposable();
        setupWebView();

        // Called last so the WebView is fully configured before the view model answers with
        // loadUrl.
        viewModel.init();
    }

    @Override protected void onResume() {
        super.onResume();
        binding.webview.onResume();
    }

    @Override protected void onPause() {
        binding.webview.onPause();
        super.onPause();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Builds the URI list for the page: clip data gives one URI per item, a data string gives
        // that single URI, and a cancelled result leaves the list empty, so the page receives an
        // empty array.
        if (requestCode == RC_IMAGE_PICKER) {
            List<Uri> results = new ArrayList<>();

            if (resultCode == Activity.RESULT_OK) {
                boolean isCamera = true;

                if (data != null) {
                    // A result with no data URI, or no intent at all, is treated as a camera
                    // capture, since the camera writes to EXTRA_OUTPUT instead of returning a URI.
                    isCamera = data.getData() == null;

                    try {
                        // If button is multiple then the clip_data is not null
                        if (data.getDataString() == null) {
                            if (data.getClipData() != null) {
                                final int numSelectedFiles = data.getClipData().getItemCount();

                                for (int i = 0; i < numSelectedFiles; i++) {
                                    results.add(data.getClipData().getItemAt(i).getUri());
                                }
                            }
                        } else {
                            results.add(Uri.parse(data.getDataString()));
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged; URIs collected before it are still
                        // delivered.
                        Log.d(L_TAG, "uri parse failed: " + e.getMessage());
                    }
                }

                // The contains check keeps the camera URI from appearing twice when the result
                // already returned it.
                if (isCamera && mOutputFileUri != null && !results.contains(mOutputFileUri)) {
                    results.add(mOutputFileUri);
                }
            }

            // Null when the request was dropped, as after a permission request; then nothing is
            // delivered.
            if (mFileUploadCallback != null) {
                mFileUploadCallback.onReceiveValue(results.toArray(new Uri[results.size()]));
            }

            // Both are cleared so a later result cannot reuse a stale callback or camera URI.
            mFileUploadCallback = null;
            mOutputFileUri = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar close icon defers to the view model, which chooses between closing and
        // opening the main screen.
        if (id == android.R.id.home) {
            viewModel.onCloseRegistrationView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        WebView webView = binding.webview;
        // WebView history is used up first, so back moves through earlier sign-up pages before the
        // activity finishes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.no_change_out, R.anim.push_down_in);
        }
    }

    @Override public void closeRegistrationView() {
        navigator.get().finishActivity();
        overridePendingTransition(R.anim.no_change_out, R.anim.push_down_in);
    }

    @Override public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so back from MainActivity cannot return to
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override public void loadUrl(String url, Map<String, String> headers) {
        binding.webview.loadUrl(url, headers);
    }

    // /////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    // /////////////////////////////////////////////////////////////////////////

    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebView() {
        WebView webView = binding.webview;

        WebSettings settings = webView.getSettings();
        // JavaScript is required for the page to call the interface registered below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // With multiple windows supported, links that ask for a new window reach onCreateWindow
        // instead of loading in place.
        settings.setSupportMultipleWindows(true);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true takes ownership of filePathCallback; openFileInput stores it
                // until a result or the next request answers it.
                openFileInput(filePathCallback);
                return true;
            }

            @Override public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture,
                    Message resultMsg) {
                // Opens the URL of the last hit element in an outside app with ACTION_VIEW;
                // failures such as a missing URL or no app to handle it are printed and ignored,
                // and returning false tells the WebView no window was created.
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                try {
                    Intent codeIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(data));
                    view.getContext().startActivity(codeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Pages call profileUpdated and closeRegistrationView on this object under the name given
        // here.
        webView.addJavascriptInterface(new SignUpJsInterface(), "mb");
        WebView.setWebContentsDebuggingEnabled(false);
    }

    private void openFileInput(final ValueCallback<Uri[]> fileUploadCallback) {
        // Any earlier callback is answered with null before the new one is stored, so only one
        // request is pending at a time.
        resetFileCallbacks(fileUploadCallback);

        // Before Android Q the camera output needs storage write permission; without it the
        // request is cancelled with null and permission is asked for, so the page has to start the
        // upload again after a grant.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1)) {
            resetFileCallbacks(null);
            requestWritePermissions();
            return;
        }

        mOutputFileUri = CameraUtils.cameraOutputFileUri(this);
        List<Intent> intentList = new ArrayList<>();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(captureIntent, 0);
        // One explicit capture intent per camera app, each aimed at mOutputFileUri, offered beside
        // the image picker in the chooser.
        for (ResolveInfo resolveInfo : listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
                resolveInfo.activityInfo.name));
            intent.setPackage(resolveInfo.activityInfo.packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);

            intentList.add(intent);
        }

        Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickerIntent.setType("image/*"); // Filter it

        Intent chooserIntent = Intent.createChooser(pickerIntent, getString(R.string.txt_choose_image));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));

        startActivityForResult(chooserIntent, RC_IMAGE_PICKER);
    }

    /**
     * Answers the pending callback with null and installs the given one; passing null only
     * cancels.
     */
    private void resetFileCallbacks(ValueCallback<Uri[]> fileUploadCallback) {
        if (mFileUploadCallback != null) {
            mFileUploadCallback.onReceiveValue(null);
        }

        mFileUploadCallback = fileUploadCallback;
    }

    /**
     * The subscriber only reports whether access was granted, showing a toast on refusal; the
     * subscription is kept in mDisposable.
     */
    private void requestWritePermissions() {
        // have to request write permission
        mDisposable.add(Utils
                        .requestStoragePermissions(mRxPermissions)
                        .subscribe(granted -> {
                            if (granted) {
                                System.out.println("/// granted");
                            } else {
                                System.out.println("/// not granted");
                                Toast.makeText(this, getString(R.string.storage_permission_not_granted), Toast.LENGTH_LONG)
                                .show();
                            }
                        })
        );
    }

    // /////////////////////////////////////////////////////////////////////////
    //  JAVASCRIPT
    // /////////////////////////////////////////////////////////////////////////

    private class SignUpJsInterface {
        /**
         * Called from page JavaScript on a WebView background thread rather than the main thread;
         * status goes to the view model unchanged.
         */
        @JavascriptInterface public void profileUpdated(String status) {
            viewModel.onProfileUpdated(status);
        }

        @JavascriptInterface public void closeRegistrationView() {
            viewModel.onCloseRegistrationView();
        }
    }
}
