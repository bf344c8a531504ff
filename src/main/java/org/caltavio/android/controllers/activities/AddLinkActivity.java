/*
 * Lets the user type one web address and saves it as a new LegacyLink once it looks like a URL.
 * Its annotated fields and hooks are wired up by a subclass: the optional link extra fills the
 * text box, each text change shows or hides the save button, and a save click builds the link,
 * stores it and asks the Synchronizer to create it. The new link's type, id and name go back to
 * the caller as an OK result, and then the screen closes.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.caltavio.android.R;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.LegacyLink;

@EActivity(R.layout.activity_add_link)
public class AddLinkActivity extends BaseActivity {

    /**
     * Optional address from the caller, copied into the text box once the views are bound; it
     * stays null when the extra is absent.
     */
    @Extra
    String link;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.edt_txt_link_url)
    EditText mLinkURLEditText;
    @ViewById(R.id.fab_save)
    FloatingActionButton mSaveFAB;

    @Bean Synchronizer mSynchronizer;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button, and the event still goes on to the
        // parent handler afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @AfterViews
    void prefillLink() {
        mLinkURLEditText.setText(link);
        // Puts the cursor after the prefilled text; for "example.com" the caret lands at index 11.
        mLinkURLEditText.setSelection(mLinkURLEditText.getText().length());
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Link");
        }

        mLinkURLEditText.requestFocus();
    }

    @Override
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    @AfterTextChange(R.id.edt_txt_link_url)
    void onLinkUrlChange() {
        // The button shows only for non-empty text that fully matches Patterns.WEB_URL;
        // "example.com" shows it.
        if ((mLinkURLEditText.getText().length() > 0) && Patterns.WEB_URL.matcher(mLinkURLEditText.getText()).matches()) {
            mSaveFAB.show();
        } else {
            mSaveFAB.hide();
        }
    }

    @Click(R.id.fab_save)
    void onSaveLink() {
        // Runs the same check again, so a click with failing text does nothing.
        if ((mLinkURLEditText.getText().length() > 0) && Patterns.WEB_URL.matcher(mLinkURLEditText.getText()).matches()) {

            // The link gets its UUID, the prefixed URL, a name and the time in epoch milliseconds,
            // and it is saved before sync is asked to create it by that UUID.
            LegacyLink link = getLink();
            link.setUrl(getLinkWithProtocol());
            link.setName(getLinkNameFromUrl());
            link.setUpdatedAt(new Date().getTime());
            link.save();

            mSynchronizer.sync(ActionType.CREATE, link.getObjectType(), link.getUuid(), false);

            Intent intent = new Intent();
            intent.putExtra("extras.content_element.type", link.getObjectType());
            intent.putExtra("extras.content_element.id", link.getUuid());
            intent.putExtra("extras.content_element.name", link.getName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private LegacyLink getLink() {
        // Each save makes a new record with a random UUID, so saving the same address twice gives
        // two links.
        LegacyLink link = new LegacyLink();
        link.setUuid(UUID.randomUUID().toString());
        return link;
    }

    private String getLinkNameFromUrl() {
        // Default name: the localized new-link label, a space, then today's date as yyyy-MM-dd.
        String linkName = String.format(
                Locale.getDefault(), "%s %s",
                getString(R.string.add_files_new_link_lbl),
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())
        );

        // This reads the raw text, not the prefixed URL. Text with no scheme parses as a relative
        // URI with no host, so the default name is kept.
        String linkUrl = mLinkURLEditText.getText().toString();

        if (!TextUtils.isEmpty(linkUrl)) {
            String host = Uri.parse(linkUrl).getHost();
            if (!TextUtils.isEmpty(host)) {
                linkName = splitCamelCase(host.replaceAll("-", " ").split("\\.")[0]);
            }
        }
        return linkName;
    }

    /**
     * Inserts a space at case changes and letter/non-letter boundaries, keeping acronyms whole and
     * never next to an existing space: "MyHTMLPage2" becomes "My HTML Page 2".
     */
    private String splitCamelCase(String s) {
        // All three alternatives are zero-width lookarounds, so replaceAll adds a space at each
        // boundary without removing any characters.
        return s.replaceAll(
                String.format("%s|%s|%s",
                        "(?<=[A-Z])(?=[A-Z][a-z])",
                        "(?<=[^A-Z ])(?=[A-Z])",
                        "(?<=[A-Za-z])(?=[^A-Za-z ])"
                ),
                " "
        );
    }

    private String getLinkWithProtocol() {
        String url = mLinkURLEditText.getText().toString();
        if (!(url.startsWith("http"))) {
            url = "http://" + url;
        }
        return url;
    }
}
