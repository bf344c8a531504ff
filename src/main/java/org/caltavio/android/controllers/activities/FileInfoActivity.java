package org.caltavio.android.controllers.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.caltavio.android.R;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.utils.Constants;
import org.caltavio.android.utils.Utils;

/**
 * Shows a file's name, type and last change, and renames or deletes it. The caller gets RESULT_OK
 * with the type, id and name, plus "extras.content_element.removed" when the file was deleted.
 */
@EActivity(R.layout.activity_file_info)
public class FileInfoActivity extends FileBaseActivity {

    @ViewById(R.id.edt_txt_file_name)
    EditText mNameEditText;

    @ViewById(R.id.txt_file_type)
    TextView mTypeTextView;

    @ViewById(R.id.txt_file_updated)
    TextView mUpdatedTextView;

    @Bean
    Synchronizer mSynchronizer;

    @Override
    protected void onResume() {
        super.onResume();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.ttl_file_info);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onContentElementLoaded() {
        mNameEditText.setText(mContentElement.getName());
        mTypeTextView.setText(Utils.getContentElementTypeString(this, mContentElement.getObjectType(), false));
        mUpdatedTextView.setText(DateFormat.getDateTimeInstance().format(new Date(mContentElement.getUpdatedAt())));
    }

    @Click(R.id.btn_rename)
    void onRenameClick() {
        if (mContentElement == null) {
            return;
        }
        String name = mNameEditText.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.err_no_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!name.equals(mContentElement.getName())) {
            mContentElement.setName(name);
            mContentElement.save();
            mSynchronizer.sync(ActionType.UPDATE, mContentElement.getObjectType(), mContentElement.getUuid(), false);
            fileMetaData.setName(name);
        }
        finishWithResult(false);
    }

    @Click(R.id.btn_delete)
    void onDeleteClick() {
        if (mContentElement == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.dlg_delete_file_ttl)
                .setMessage(R.string.dlg_delete_file_msg)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_löschen, (dialog, which) -> {
                    // Flagged and saved rather than deleted, so the sync can still read it.
                    mContentElement.setRemoved(true);
                    mContentElement.save();
                    mSynchronizer.sync(ActionType.DELETE, mContentElement.getObjectType(), mContentElement.getUuid(), false);
                    finishWithResult(true);
                })
                .show();
    }

    private void finishWithResult(boolean removed) {
        Intent data = new Intent();
        data.putExtra(Constants.EXTRA_CE_TYPE, mContentElement.getObjectType());
        data.putExtra(Constants.EXTRA_CE_ID, mContentElement.getUuid());
        data.putExtra(Constants.EXTRA_CE_NAME, mContentElement.getName());
        data.putExtra(Constants.EXTRA_CE_REMOVED, removed);
        setResult(RESULT_OK, data);
        finish();
    }
}
