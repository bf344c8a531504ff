/*
 * Lets the user edit an existing article's title and body, or create a new article from HTML
 * passed in by the caller, and returns the article's type, id and name as the activity result. For
 * an existing article, the base class loads the stored element in the background and then calls
 * onContentElementLoaded. That method fills the title field and hands the article to the embedded
 * ArticleFragment in edit mode. Saving goes through the fragment and then queues a sync as a
 * create or an update. Leaving with unsaved title or body changes asks for confirmation first. The
 * file info screen opens only after any pending title change has been saved.
 */
package org.caltavio.android.controllers.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;
import org.caltavio.android.R;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.controllers.fragments.ArticleFragment;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyArticle;

@EActivity(R.layout.activity_editable_article)
public class EditableArticleActivity extends FileBaseActivity {
    /**
     * When true, the article is new: no options menu is shown, getArticle builds a blank article,
     * and a successful save is synced as a create.
     */
    @Extra
    boolean createMode = false;

    /**
     * Initial body used only in create mode; a non-empty value counts as a change in hasChanged
     * even if the user types nothing.
     */
    @Extra
    String contentHtml = "";

    @ViewById(R.id.title_edt_txt)
    EditText mTitleEditText;

    @Bean
    Synchronizer mSynchronizer;

    @FragmentById(R.id.fragment_article)
    ArticleFragment mArticleFragment;

    @AfterViews
    void init() {
        // In create mode the view setup runs here, without waiting for the background load,
        // because getArticle builds a blank article instead of using a loaded one.
        if (createMode) {
            onContentElementLoaded();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The file info action appears only for existing articles, so create mode gets no menu at
        // all.
        if (!createMode) {
            getMenuInflater().inflate(R.menu.editable_article_menu, menu);

            colorMenuItem(menu.findItem(R.id.action_file_info));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_file_info:
                showFileInfo();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits go through the discard dialog, which closes with RESULT_CANCELED instead
        // of the result built below.
        if (hasChanged()) {
            promptForCancel();
            return;
        }

        LegacyArticle article = getArticle();

        // These extras use the same keys as in onSaveClick and promptForTitleSave, so the caller
        // can refresh the entry by type and id either way.
        Intent data = new Intent();
        data.putExtra("extras.content_element.type", article.getObjectType());
        data.putExtra("extras.content_element.id", article.getUuid());
        data.putExtra("extras.content_element.name", article.getName());

        setResult(RESULT_OK, data);

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /*
         * File Info
         */
        if (resultCode == RESULT_OK && requestCode == 1001) {
            // Request code 1001 matches startFileInfoActivity. If the info screen reports that the
            // element was removed, its result is passed on and this editor closes; otherwise the
            // element is reloaded to pick up changes made there.
            if (data.getBooleanExtra("extras.content_element.removed", false)) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                loadContentElement();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Closes when the metadata describes anything other than an article, since getArticle
        // casts the loaded element to LegacyArticle.
        if (fileMetaData != null && fileMetaData.getItemType() != ItemType.ARTICLE) {
            finish();
        }
    }

    @Override
    protected void onContentElementLoaded() {
        LegacyArticle article = getArticle();

        mTitleEditText.setText(article.getName());
        // Places the cursor at the end of the title.
        mTitleEditText.setSelection(mTitleEditText.getText().length());

        // In create mode the HTML passed in replaces the empty body that getArticle sets.
        if (createMode) {
            article.setContentHtml(contentHtml);
        }

        mArticleFragment.setArticle(article);
        mArticleFragment.setCreateMode(createMode);
        mArticleFragment.onEditModeActivated();
    }

    @Click(R.id.fab_save)
    void onSaveClick() {
        // When nothing changed, nothing is written or synced, but the caller still receives
        // RESULT_OK with the current name.
        boolean isElementSaved = false;
        String articleTitle = getArticleTitle();

        if (hasChanged()) {
            isElementSaved = mArticleFragment.onSaveContentElement(articleTitle);
        }

        LegacyArticle article = getArticle();

        if (isElementSaved) {
            ActionType actionType = createMode ? ActionType.CREATE : ActionType.UPDATE;
            mSynchronizer.sync(actionType, article.getObjectType(), article.getUuid(), false);
        }

        Intent data = new Intent();
        data.putExtra("extras.content_element.type", article.getObjectType());
        data.putExtra("extras.content_element.id", article.getUuid());
        // If the save did not happen, the stored name is reported, because the typed title was not
        // persisted.
        data.putExtra("extras.content_element.name", isElementSaved ? articleTitle : article.getName());

        setResult(RESULT_OK, data);

        // An unsaved new article replaces the RESULT_OK set above with RESULT_CANCELED and no
        // data, and a toast is shown before closing.
        if (!isElementSaved && createMode) {
            setResult(RESULT_CANCELED);
            Toast.makeText(this, R.string.txt_cannot_save_empty_articles, Toast.LENGTH_LONG).show();
        }

        finish();
    }

    private void showFileInfo() {
        // The trimmed title is compared with the stored name. A pending rename must be saved
        // first, because the info screen is started with fileMetaData, whose name only
        // promptForTitleSave updates.
        if (!mTitleEditText.getText().toString().trim().equals(getArticle().getName())) {
            promptForTitleSave();
        } else {
            startFileInfoActivity();
        }
    }

    private void startFileInfoActivity() {
        FileInfoActivity_.intent(this)
                .fileMetaData(fileMetaData)
                .startForResult(1001);
    }

    private String getArticleTitle() {
        String title = mTitleEditText.getText().toString().trim();
        // A blank or whitespace-only title is replaced by a placeholder resource filled with the
        // current date formatted as yyyy-MM-dd in the default locale; create mode and existing
        // articles use different placeholders.
        if (TextUtils.isEmpty(title)) {
            if (createMode) {
                title = getString(R.string.ttl_new_note_placeholder,
                        new SimpleDateFormat("yyyy-MM-dd",
                                Locale.getDefault()).format(new Date())
                );
            } else {
                title = getString(R.string.ttl_note_placeholder,
                        new SimpleDateFormat("yyyy-MM-dd",
                                Locale.getDefault()).format(new Date())
                );
            }
        }

        return title;
    }

    private void colorMenuItem(MenuItem menuItem) {
        if (menuItem != null) {
            Drawable drawable = menuItem.getIcon();
            if (drawable != null) {
                // Tints the file info icon with the green color using SRC_ATOP, so the icon's own
                // alpha shape is kept.
                drawable.setColorFilter(getResources().getColor(R.color.mdb_ci_green_darkest), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    private boolean hasChanged() {
        // The title is trimmed before comparing, so adding only leading or trailing spaces does
        // not count as a change.
        boolean hasTitleChanged = !mTitleEditText.getText().toString().trim().equals(getArticle().getName());
        boolean hasContentChanged = mArticleFragment.hasChanged();
        boolean hasNewContent = createMode && !TextUtils.isEmpty(contentHtml);

        return hasTitleChanged || hasContentChanged || hasNewContent;
    }

    private LegacyArticle getArticle() {
        LegacyArticle article = null;
        if (mContentElement != null) {
            article = ((LegacyArticle) mContentElement);
        }

        // In create mode a fresh blank article is built on every call, keyed by the metadata id,
        // with an empty name and body and the current time as its update time. Otherwise the
        // loaded element is returned, or null if nothing has loaded.
        if (createMode) {
            article = new LegacyArticle();
            article.setUuid(fileMetaData.getId());
            article.setName("");
            article.setContentHtml("");
            article.setUpdatedAt(new Date().getTime());
        }

        return article;
    }

    private void promptForTitleSave() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(R.string.dlg_file_info_title_changed);
        dialogBuilder.setMessage(R.string.dlg_file_info_title_changed_msg);
        dialogBuilder.setCancelable(true);

        dialogBuilder.setNegativeButton(R.string.btn_cancel, null);
        dialogBuilder.setPositiveButton(R.string.btn_save, (dialog, which) -> {
            // The rename is applied only to existing articles; in create mode the save button just
            // dismisses the dialog.
            if (!createMode) {
                String articleTitle = getArticleTitle();
                mTitleEditText.setText(articleTitle);

                LegacyArticle article = getArticle();
                // Stores the resolved title, saves the article, and queues an update sync. The
                // name is then copied into fileMetaData so the info screen opened next shows it.
                article.setName(articleTitle);

                Intent data = new Intent();
                data.putExtra("extras.content_element.type", article.getObjectType());
                data.putExtra("extras.content_element.id", article.getUuid());
                data.putExtra("extras.content_element.name", article.getName());

                setResult(RESULT_OK, data);

                article.save();
                mSynchronizer.sync(ActionType.UPDATE, article.getObjectType(), article.getUuid(), false);

                fileMetaData.setName(article.getName());

                startFileInfoActivity();
            }

            dialog.dismiss();
        });

        dialogBuilder.show();
    }

    private void promptForCancel() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(R.string.dlg_cancel_edit_ttl);
        dialogBuilder.setMessage(R.string.dlg_cancel_edit_msg);
        dialogBuilder.setCancelable(true);

        dialogBuilder.setPositiveButton(R.string.btn_cancel, null);
        // The positive button, labelled cancel, keeps the user editing; only the negative button
        // discards changes and closes with RESULT_CANCELED.
        dialogBuilder.setNegativeButton(R.string.btn_discard_changes, (dialog, which) -> {
            dialog.dismiss();

            setResult(RESULT_CANCELED);
            finish();
        });

        dialogBuilder.show();
    }
}
