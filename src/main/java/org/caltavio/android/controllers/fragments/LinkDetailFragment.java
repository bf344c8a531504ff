/*
 * Shows a link content element in a WebView, and falls back to a clickable not-supported text when
 * the page cannot be shown. After the parent reports the element loaded, displayLink reads the
 * link's URL, records it with mCaltavio and installs a WebViewClient before loading the URL with a
 * scheme added if missing. That client tracks page start and finish, reacts to host-lookup and
 * untrusted-certificate failures on the same URL and hands tel: links to the dialer. Full-screen
 * content requested by the page goes into the activity's video_container and is removed when a
 * local "action.navigation.back" broadcast arrives; that receiver is registered only between
 * onResume and onPause.
 */
package org.caltavio.android.controllers.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.caltavio.android.R;
import org.caltavio.android.models.LegacyLink;

public class LinkDetailFragment extends FileDetailFragment {

    /**
     * May be null before the view exists or after onDestroyView clears it, which is why most uses
     * below check it first.
     */
    WebView mWebView;
    TextView mLinkNotSupportedView;
    ProgressBar mLoadingIndicator;

    /**
     * Acts only while a full-screen view is showing, because onHideCustomView nulls
     * mCustomViewContainer; a back broadcast with nothing shown does nothing.
     */
    public BroadcastReceiver onBackNavigation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mCustomViewContainer != null && mWebChromeClient != null)
                mWebChromeClient.onHideCustomView();
        }
    };

    /**
     * Looked up in the activity rather than this fragment's layout, each time a custom view is
     * shown; null whenever none is showing.
     */
    FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * A single client per fragment, so the show and hide callbacks share mCustomView and
     * mCustomViewCallback.
     */
    private CustomWebChromeClient mWebChromeClient = new CustomWebChromeClient();

    private boolean mLoadingSuccess = true;

    /**
     * Holds the link's URL exactly as stored; loading and the external browser use a copy with the
     * scheme added by correctUrl.
     */
    private String mURL;

    public LinkDetailFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with request code 1234 reloads the page with the spinner visible;
        // RESULT_CANCELED with any request code closes the host activity; other results go only to
        // the parent.
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            if (mWebView != null) {
                mLoadingIndicator.setVisibility(View.VISIBLE);
                mLoadingSuccess = true;
                mWebView.reload();
            }
        } else if (resultCode == Activity.RESULT_CANCELED && getActivity() != null)
            getActivity().finish();

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports this screen to mAnalytics; the view-binding step calls it right after init().
     */
    void initUI() {
        mAnalytics.track("LinkDetailFragment");
    }

    @Override
    public void onPause() {
        // Pauses the WebView and removes the back-navigation receiver before the parent pauses, so
        // each resume adds one registration and each pause removes it.
        if (mWebView != null)
            mWebView.onPause();

        if (getContext() != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(onBackNavigation);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mWebView != null)
            mWebView.onResume();

        if (getContext() != null) {
            IntentFilter filter = new IntentFilter("action.navigation.back");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(onBackNavigation, filter);
        }
    }

    @Override
    protected void onContentElementLoaded() {
        // displayLink runs after the parent's handling and reads mCurrentContentElement, which
        // must hold a LegacyLink by then.
        super.onContentElementLoaded();
        displayLink();
    }

    void toggleProgressBar(boolean visible) {
        // INVISIBLE keeps the indicator's layout space, so hiding it does not shift other views.
        if (mLoadingIndicator != null)
            mLoadingIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void onPDFNotSupportedClick() {
        openInExternalBrowser();
    }

    private LegacyLink getLink() {
        // Throws ClassCastException if the loaded element is not a LegacyLink.
        return (LegacyLink) mCurrentContentElement;
    }

    private void displayLink() {
        mURL = getLink().getUrl();
        // The raw URL, without any scheme correctUrl would add, is what gets recorded and what
        // isSameUrl compares against.
        mCaltavio.setLastUrl(mURL);

        // This switch is static and applies to every WebView in the app, not only this one.
        WebView.setWebContentsDebuggingEnabled(false);

        mWebView.setWebChromeClient(mWebChromeClient);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                toggleProgressBar(false);
                // Clears the flag that onPageStarted set, so it is true only between a page's
                // start and its finish.
                disableScreenClicks = false;

                // Any finished URL containing ".pdf" anywhere switches to the not-supported text;
                // the visibility check stops it from running again once that text is showing.
                if (url.contains(".pdf") && mLinkNotSupportedView.getVisibility() == View.GONE)
                    onLinkNotSupported();

                // The WebView is shown again only if it was hidden, the load is marked successful
                // and the not-supported text is not showing, so a page that already failed stays
                // hidden.
                if (mWebView != null && mWebView.getVisibility() == View.GONE && mLoadingSuccess && mLinkNotSupportedView.getVisibility() == View.GONE)
                    mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                System.out.println("Error: " + errorCode + " " + description + " " + failingUrl);

                if (isSameUrl(failingUrl)) {
                    if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                        onLinkNotSupported();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request == null) {
                    return;
                }

                if (isSameUrl(request.getUrl().toString())) {
                    if (error != null && error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP) {
                        System.out.println("Error2: " + error.getErrorCode() + " " + error.getDescription() + " " + request.getUrl().toString());
                        onLinkNotSupported();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                // Only an untrusted-certificate error on the link's own URL shows the
                // not-supported text; other certificate errors leave the WebView as it is.
                if (error.hasError(SslError.SSL_UNTRUSTED) && isSameUrl(error.getUrl())) {
                    onLinkNotSupported();
                }
            }

            private boolean isSameUrl(String testUrl) {
                return testUrl.contains(mURL.replace("http://", "").replace("https://", ""));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                disableScreenClicks = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleTel(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleTel(request.getUrl().toString());
            }

            // tel: URLs open the dialer and return true so the WebView does not try to load them;
            // anything else returns false and loads in the WebView.
            private boolean handleTel(String url) {
                if (url.startsWith("tel:")) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(callIntent);
                    return true;
                }
                return false;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Overview mode together with a wide viewport zooms the page out so its full width fits on
        // screen.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // setOffscreenPreRaster exists only from API level 23 (M), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mWebView.getSettings().setOffscreenPreRaster(true);
        }

        loadUrl(mURL);
    }

    private void onLinkNotSupported() {
        if (mWebView != null)
            mWebView.setVisibility(View.GONE);

        mLinkNotSupportedView.setVisibility(View.VISIBLE);
    }

    private void loadUrl(String url) {
        // A null or empty URL loads nothing and only hides the spinner.
        if (url != null && !url.isEmpty()) {
            url = correctUrl(url);
            if (mWebView != null) {
                toggleProgressBar(true);
                mLoadingSuccess = true;
                mWebView.loadUrl(url);
            }
        } else {
            toggleProgressBar(false);
        }
    }

    private String correctUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    private void openInExternalBrowser() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The corrected URL is used so that a link stored without a scheme still reaches the
        // browser as a web address.
        i.setData(Uri.parse(correctUrl(mURL)));
        startActivity(i);
    }

    private class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            FragmentActivity activity = getActivity();
            // Without an activity there is no container, so the request is dropped without calling
            // the callback.
            if (activity == null) {
                return;
            }

            // Only one custom view at a time: a second request is refused at once by telling its
            // callback that the view is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomViewContainer = activity.findViewById(R.id.video_container);
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView, notifies the WebView through the saved callback and
            // clears the references, so a new custom view can be shown and the back receiver stops
            // acting.
            if (mCustomView != null) {
                mCustomView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mCustomView);
                mCustomViewContainer.setVisibility(View.GONE);
                mCustomViewCallback.onCustomViewHidden();
                mCustomView = null;
                mCustomViewContainer = null;
            }
        }
    }
}
