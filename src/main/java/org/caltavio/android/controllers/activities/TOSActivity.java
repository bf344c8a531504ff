/*
 * Shows a terms document bundled under the assets folder tos in a WebView with JavaScript off, and
 * records when the user accepts it. Once the views are bound, init configures the WebView and
 * loads the document, and the page's own title becomes the toolbar title. onTOSAccept stores a
 * true preference flag, starts an acceptance service and opens MainActivity in a fresh task.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import java.io.IOException;

import org.caltavio.android.controllers.services.TOSAcceptanceService_;
import org.caltavio.android.ui.main.MainActivity;

public class TOSActivity extends BaseActivity {

    Toolbar         mToolbar;

    WebView         mWebView;

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    void init() {

        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs only after the page has loaded, so the toolbar shows the document's own
                // title rather than a fixed string.
                mToolbar.setTitle(view.getTitle());
            }
        });

        // Only load the terms if exactly one document is bundled in the assets
        AssetManager assetManager = getAssets();
        try {
            String[] tosFiles = assetManager.list("tos");
            if(tosFiles.length == 1) {
                mWebView.loadUrl("file:///android_asset/tos/" + tosFiles[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void onTOSAccept() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("caltavio.preferences.tos", true).apply();
        TOSAcceptanceService_.intent(this).start();

        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task removes this screen from the back stack, so Back from MainActivity
        // cannot return to the terms.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
