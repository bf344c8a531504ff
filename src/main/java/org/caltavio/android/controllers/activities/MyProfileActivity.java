/*
 * Shows the signed-in user's own profile on top of UserProfileActivity. init() points the
 * inherited title, url and contactId at the current user. Once the contact is loaded,
 * onContactLoaded sets the shared-contents command and calls loadUrl. The menu adds sync and
 * logout actions, and logout always asks for confirmation first, offering a sync instead when the
 * Synchronizer still has items to send.
 */
package org.caltavio.android.controllers.activities;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.caltavio.android.R;
import org.caltavio.android.components.sync.Synchronizer;

@EActivity(R.layout.activity_user_profile)
public class MyProfileActivity extends UserProfileActivity {

    private static final String TAG = "MyProfileActivity";
    @Bean
    Synchronizer mSynchronizer;

    /**
     * Chooses the exit animation in onBackPressed. It defaults to false, so back slides out to the
     * right.
     */
    boolean exitLeft = false;

    @AfterViews
    void init() {
        // Runs after views are bound and overwrites the inherited title, url and contactId, so the
        // base screen shows the current user.
        title = getString(R.string.lbl_my_profile);
        url = mAPI.getAPIBaseURL() + "/profile";
        contactId = mCaltavio.getCurrentUserId();
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition comes after super.onBackPressed so it applies to the
        // transition of the finishing activity.
        super.onBackPressed();
        if (exitLeft) {
            overridePendingTransition(R.anim.no_change_out, R.anim.push_left_out);
        } else {
            overridePendingTransition(R.anim.no_change_out, R.anim.push_right_out);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_profile_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_sync:
                onSync();
                result = true;
                break;
            case R.id.action_logout:
                onLogout();
                result = true;
                break;
        }

        // Sync and logout are consumed with true; every other item goes to the base class.
        return result || super.onOptionsItemSelected(item);
    }

    @Override
    void onContactLoaded() {
        // For example, contactId 42 gives users/42/shared_contents. It is set before loadUrl,
        // which runs right after.
        CMD_USER_SHARED_CONTENTS = String.format("users/%s/shared_contents", contactId);
        loadUrl();
    }

    void onSync() {
        // While a sync is running this does nothing, so repeated taps do not start a second one.
        if (!mSynchronizer.isSyncing()) {
            mSynchronizer.sync(true);
        }
    }

    // ACTIVITY SPECIFIC METHODS

    /**
     * Prompts the user to inform him about data loss when logging-out without calling
     * #onSync() first.
     */
    private void onLogout() {
        // When items are waiting to sync, the positive button syncs instead of logging out and the
        // negative button logs out anyway. Otherwise the dialog is a plain logout confirmation.
        if (mSynchronizer.hasItemsForSync()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_logout_ttl);
            builder.setMessage(R.string.dlg_logout_without_sync_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.btn_sync, (dialog, which) -> onSync());
            builder.setNegativeButton(R.string.btn_logout, (dialog, which) -> mCaltavio
                    .logoutUser());
            builder.show();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_logout_ttl);
            builder.setMessage(R.string.dlg_logout_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.btn_logout, (dialog, which) -> mCaltavio
                    .logoutUser());
            builder.setNegativeButton(R.string.btn_no_logout, null);
            builder.show();
        }
    }
}
