/*
 * Base for screens that show one stored content element described by a FileMetaData extra. After
 * injection, when metadata is present, it looks up the element by item type and id off the main
 * thread. If the element is found, onContentElementLoaded is called on the UI thread so subclasses
 * can fill their views. A screen without metadata loads nothing and closes itself when resumed.
 */
package org.caltavio.android.controllers.activities;

import androidx.appcompat.widget.Toolbar;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.FileMetaData;

@EActivity
public abstract class FileBaseActivity extends BaseActivity {
    @Extra
    FileMetaData fileMetaData;

    @Bean
    ContentElementDAO mContentElementDAO;

    /**
     * Written on the background thread by loadContentElement, and read by subclasses once
     * onContentElementLoaded has been called.
     */
    protected IContentElement mContentElement;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fileMetaData == null) {
            finish();
        }
    }

    @AfterInject
    void afterInject() {
        if (fileMetaData == null) {
            return;
        }

        loadContentElement();
    }

    @Background
    void loadContentElement() {
        mContentElement = mContentElementDAO.findById(fileMetaData.getItemType(), fileMetaData.getId());

        if (mContentElement != null) {
            runOnUiThread(this::onContentElementLoaded);
        }
    }

    protected void onContentElementLoaded() {
    }
}
