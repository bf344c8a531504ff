/*
 * Hosts an article in a WebView running a local editor page, lets the user switch between viewing
 * and editing, and saves the edited HTML back to the article. setArticle stores the article and
 * runs onInitUI, which loads the editor page, injects the article HTML once the page finishes, and
 * registers a JavaScript bridge through which the page pushes updated HTML into mContentHTML.
 * mIsLoading marks the page load as in progress, so toggleEditor retries until it ends.
 * onSaveContentElement turns the editor off and writes the name, HTML and timestamp to the
 * article, and hasChanged compares the stored HTML with the latest pushed HTML.
 */
package org.caltavio.android.controllers.fragments;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.util.Date;

import org.json.JSONObject;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.models.LegacyArticle;
import org.caltavio.android.utils.Utils;

public class ArticleFragment extends Fragment {
    private static final String TAG = ArticleFragment.class.getSimpleName();
    DefaultAnalytics mAnalytics;

    WebView mWebView;

    private static final String EDITOR_HTML = "file:///android_asset/wysiwyg/wysihtml.html";
    private static final String TOGGLE_EDITOR_JS = "javascript: toggleEditor(%b);";
    private static final String SET_HTML_CONTENT_JS = "javascript: setHTMLContent(%s);";

    LegacyArticle mArticle;
    private boolean mIsLoading = false;
    private boolean mIsCreateMode = false;
    /**
     * volatile because processHTML is called from the WebView's JavaScript bridge thread, not the
     * UI thread.
     */
    private volatile String mContentHTML;

    /**
     * Returns early until both the article and the WebView exist; it is reached from setArticle
     * and from view binding, so whichever of the two comes last does the setup.
     */
    void onInitUI() {
        if (mArticle == null)
            return;

        if (mWebView == null)
            return;

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        // The page can call GET_HTML_CONTENT.processHTML(html) to hand back its current HTML.
        mWebView.addJavascriptInterface(new GetContentJavascriptInterface(), "GET_HTML_CONTENT");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Utils.logLongOutput(ArticleFragment.TAG, mArticle.getContentHtml());
                String contentHtml = mArticle.getContentHtml();
                view.loadUrl(String.format(SET_HTML_CONTENT_JS, toJsStringLiteral(contentHtml)));
                // Cleared only after the content is injected, so toggleEditor waits until the
                // editor holds the article.
                mIsLoading = false;
            }
        });
        mIsLoading = true;
        mWebView.loadUrl(EDITOR_HTML);

        // Seeds the working copy with the stored HTML, so hasChanged stays false until the page
        // pushes different HTML.
        mContentHTML = mArticle.getContentHtml();

        mAnalytics.track(TAG);
    }

    private void toggleEditor(boolean isEditor) {
        // Retry shortly while the editor page is still loading
        if (mIsLoading) {
            // Retries every 100 ms on a Handler bound to the calling thread's Looper, for as long
            // as the page is still loading.
            new Handler().postDelayed(() -> toggleEditor(isEditor), 100);
            return;
        }
        if (mWebView == null)
            return;
        // %b renders the flag as true or false, e.g. toggleEditor(true) loads "javascript:
        // toggleEditor(true);".
        mWebView.loadUrl(String.format(TOGGLE_EDITOR_JS, isEditor));

    }

    public void setArticle(LegacyArticle article) {
        mArticle = article;
        onInitUI();
    }

    public void setCreateMode(boolean createMode) {
        mIsCreateMode = createMode;
    }

    public void onEditModeActivated() {
        Log.d(TAG, "Article edit mode activated");
        toggleEditor(true);
    }

    public boolean onSaveContentElement(String title) {
        boolean emptyTitle = TextUtils.isEmpty(title);
        boolean emptyContent = TextUtils.isEmpty(mContentHTML);
        // Saves unless both the title and the content are empty; e.g. an empty title with some
        // HTML still saves, leaving the name empty.
        if (!emptyTitle || !emptyContent) {
            toggleEditor(false);
            // Milliseconds since the epoch, stored as the article's update time.
            long currentTimeStamp = new Date().getTime();
            mArticle.setName(title);
            mArticle.setContentHtml(mContentHTML);
            mArticle.setUpdatedAt(currentTimeStamp);
            mArticle.save();
            return true;
        }
        return false;
    }

    public boolean hasChanged() {
        return !mArticle.getContentHtml().equals(mContentHTML);
    }

    /**
     * Same escaping as in ArticleDetailFragment, so the HTML can be inlined in a javascript: URL.
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private class GetContentJavascriptInterface {
        @JavascriptInterface
        public void processHTML(String html2) {
            mContentHTML = html2;
        }
    }

}
