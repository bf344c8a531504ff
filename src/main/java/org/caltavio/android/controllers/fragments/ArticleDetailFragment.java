/*
 * Shows a stored article read-only by loading a local editor page into a WebView and, once that
 * page finishes, injecting the article's HTML through a JavaScript call. It hooks
 * onContentElementLoaded from FileDetailFragment, so the article comes from
 * mCurrentContentElement, and it hides the progress dialog once the page is done.
 */
package org.caltavio.android.controllers.fragments;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.caltavio.android.models.LegacyArticle;

public class ArticleDetailFragment extends FileDetailFragment {
    private static final String TAG = ArticleFragment.class.getSimpleName();
    WebView mWebView;

    private static final String EDITOR_HTML = "file:///android_asset/wysiwyg/wysihtml.html";
    private static final String SET_HTML_CONTENT_JS = "javascript: setHTMLContent(%s);";

    void initUI() {
        mAnalytics.track("ArticleDetailFragment");
    }

    @Override
    protected void onContentElementLoaded() {
        super.onContentElementLoaded();

        if (mWebView == null)
            return;

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getArticle() != null && getArticle().getContentHtml() != null) {
                    String contentHtml = getArticle().getContentHtml();
                    // The HTML is turned into a quoted JavaScript string literal first, because it
                    // is inlined into a javascript: URL.
                    view.loadUrl(String.format(SET_HTML_CONTENT_JS, toJsStringLiteral(contentHtml)));
                }

                // Runs even when the article or its HTML is null, so the dialog is hidden whenever
                // the page finishes.
                hideProgressDialog();
            }
        });
        mWebView.loadUrl(EDITOR_HTML);
    }

    private LegacyArticle getArticle() {
        // Returns null before any element has loaded; an element that isn't a LegacyArticle throws
        // ClassCastException here.
        return (LegacyArticle) mCurrentContentElement;
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

}
