/*
 * Runs a sign-in screen that trades an email and password for a token, then decides what happens
 * to content already on the device before MainActivity opens. A click is checked in initiateLogin
 * and sent through loginWithServer. The answer comes back to onLoginSuccess or onLoginFailure.
 * Success counts local articles, documents, links and folders, then either discards the current
 * profile without asking or asks the user to merge, discard or cancel. Merge and discard both end
 * in reloadProfileAndStart, which fetches the profile and opens MainActivity on a cleared task.
 * The mCommunicating flag blocks repeat logins and switches the toolbar between a progress spinner
 * and an empty menu.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.LazySingletons;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.controllers.services.SyncFileOpenService_;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.interfaces.ICaltavioResponseHandler;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.Token;
import org.caltavio.android.ui.account.signup.SignUpActivity;
import org.caltavio.android.ui.main.MainActivity;
import org.caltavio.android.utils.Utils;

public class MergeLoginActivity extends BaseActivity {

    /**
     * Changed only through setCommunicating. It is set true in loginWithServer and reset by the
     * failure, merge, discard and cancel paths, so it stays true through the merge request.
     */
    private boolean mCommunicating = false;

    Caltavio mCaltavio;
    Synchronizer mSynchronizer;
    DefaultAnalytics mAnalytics;
    ICaltavioAPI mAPI;
    ContentElementDAO mContentElementDAO;
    /**
     * Read in onResume to show or hide the sign-up button. It is true unless an intent extra sets
     * it.
     */
    boolean displaySignUp = true;

    Toolbar mToolbar;
    EditText mEmailEditText;
    EditText mPassEditText;
    Button mButtonSignIn;
    View mButtonSignUp;
    TextView mChangeBackendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MergeLoginActivity_ assigns mCaltavio, mAPI and the other beans before calling this, so
        // they are set here. Views are bound only after this returns.
        super.onCreate(savedInstanceState);

        // Skip the login screen once the stored user no longer requires a sign up
        if (mCaltavio.hasUserCredentials()) {
            // The user is sent on only when the refresh succeeds and the refreshed profile no
            // longer requires sign-up. reloadProfileAndStart then fetches the profile a second
            // time before opening MainActivity.
            new LazySingletons(this).getAPI().profile(new DefaultCaltavioResponseHandler() {
                @Override
                public void onSuccess(JSONObject obj) {
                    mCaltavio.saveUserStatus(obj.toString());
                    if (!mCaltavio.getUserProfile().requiresSignUp()) {
                        reloadProfileAndStart();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both preferences fall back to the same URLs tested below, so an unset preference counts
        // as the default.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("caltavio.preference.web.base_url", "https://webapp.example");
        String socketUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("caltavio.preference.api.socket_url", "https://realtime.webapp.example");

        // The button is shown when the URL manager reports a non-default URL or either stored
        // preference differs from its default. Otherwise it keeps its layout visibility.
        if (!(mCaltavio.baseURLManager().isDefaultUrl() && baseUrl.equals("https://webapp.example") && socketUrl.equals("https://realtime.webapp.example"))) {
            mChangeBackendBtn.setText("Change Base URL");
            mChangeBackendBtn.setVisibility(View.VISIBLE);
        }

        // This return comes before the synchronizer is disabled, but onPause still calls
        // setEnabled(true).
        if (!mCaltavio.getUserProfile().canLogin()) {
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mButtonSignUp.setVisibility(displaySignUp ? View.VISIBLE : View.GONE);

        // Paired with setEnabled(true) in onPause, so syncing is off only while this screen is
        // resumed.
        mSynchronizer.setEnabled(false);
        ContextCompat.startForegroundService(this, SyncFileOpenService_.intent(this).get());

        mAnalytics.track("MergeLoginActivity_");
    }

    @Override
    protected void onPause() {

        mSynchronizer.setEnabled(true);

        super.onPause();
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // setCommunicating calls invalidateOptionsMenu, so this runs again on each state change: a
        // spinner while communicating, an empty menu otherwise.
        if (mCommunicating) {
            getMenuInflater().inflate(R.menu.progress_menu, menu);

            MenuItem progress = menu.findItem(R.id.action_progress);
            if (progress != null) progress.setActionView(R.layout.view_progress);
        } else {
            menu.clear();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts like Back, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    void onChangeBackendButtonClick() {
        mCaltavio.promptBackendChange(this);
    }

    void onPasswordForgottenClick() {
        CaltavioWebviewActivity_.intent(MergeLoginActivity.this)
                .title(getString(R.string.txt_pasword_forgotten))
                .url(mAPI.getWebsiteBaseUrl() + "/forgot_password")
                .start();
    }

    void onSignUpClick() {
        Intent intent = new Intent(this, SignUpActivity.class);

        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, R.anim.no_change_out);
    }

    void onLoginClick() {
        initiateLogin();
    }

    void onLoginSuccess(final String json){
        // Articles, documents and links are counted as one figure; folders are counted separately.
        long articleCount = mContentElementDAO.count(new ItemType[]{ItemType.ARTICLE, ItemType.DOCUMENT, ItemType.LINK});
        long folderCount = mContentElementDAO.count(ItemType.FOLDER);

        boolean hasFolders = folderCount > 0;
        boolean hasArticles = articleCount > 0;
        // True only when the single counted item is the stored initial document and it is not
        // removed. Example: articleCount 1 and folderCount 0 with that document present skips the
        // dialog, while articleCount 2 shows it.
        boolean initialDocStateReached = articleCount == 1 && hasInitialDocument();

        // First case: do not bother the user if everything is empty
        // Second case: Do not bother the user if the only document created is the initial one!
        if (!hasFolders && (!hasArticles || initialDocStateReached)) {
            discardCurrentProfileAndContinue(json);

        } else {
            displayChoicePopup(json, articleCount, folderCount);
        }
    }

    void onLoginFailure(int statusCode){
        // Status 401 gets the wrong-credentials message; any other status gets the generic one.
        Toast.makeText(MergeLoginActivity.this, statusCode != 401 ? getString(R.string.error_msg_login_failed_generic) : getString(R.string.error_msg_login_failed_username_pass), Toast.LENGTH_LONG).show();
        setCommunicating(false);
    }

    /**
     * The subclass runs this off the main thread, so the sleep and the oauth call do not block the
     * UI. The subclass also routes the results to the main thread through onLoginSuccess and
     * onLoginFailure.
     */
    void loginWithServer(final String e, final String p) {

            setCommunicating(true);

            // This is a workaround for the UI to get updated
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                // An interrupt is only printed, and the login still goes ahead.
                e1.printStackTrace();
            }

            mAPI.oauth(e, p, new DefaultCaltavioResponseHandler() {
                @Override
                public void onSuccess(JSONObject obj) {
                    super.onSuccess(obj);

                    onLoginSuccess(obj.toString());
                }

                @Override
                public void onError(int statusCode, JSONObject response) {
                    super.onError(statusCode, response);

                    onLoginFailure(statusCode);
                }
            });

    }

    private void initiateLogin() {

        // Taps are ignored while a request is in flight, so only one login runs at a time.
        if (mCommunicating) return;

        String username = mEmailEditText.getText().toString();
        String password = mPassEditText.getText().toString();

        // Empty fields are rejected before any network call; text made only of spaces passes this
        // check.
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(MergeLoginActivity.this, R.string.login_empty_fields_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Utils.hideSoftKeyboard(this);

        loginWithServer(username, password);

    }

    private void setCommunicating(boolean state) {
        mCommunicating = state;
        invalidateOptionsMenu();
    }

    private void mergeCurrentProfileAndContinue(final String json) {
        // The new login's access token goes with the merge request, and the full json is kept for
        // swapUser on success.
        Token token = Token.parseToken(json);

        mAPI.mergeProfile(token.getAccessToken(), new ICaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                onMergeSuccess(json);
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                onMergeFailure();
            }
        });
    }

    private void onMergeSuccess(final String json) {
        // swapUser receives the new login's response, and the flag is cleared before the profile
        // reload opens MainActivity.
        mCaltavio.swapUser(json);
        setCommunicating(false);
        reloadProfileAndStart();
    }

    private void onMergeFailure() {
        // The user stays on the filled form with the flag cleared, so pressing login again retries
        // from the start.
        Toast.makeText(this, R.string.err_merge_failed_generic, Toast.LENGTH_LONG).show();
        setCommunicating(false);
    }

    private void discardCurrentProfileAndContinue(final String json) {
        // The current user is logged out first, then the new login response is stored as the
        // credentials.
        mCaltavio.logoutUser(false, 0);
        mCaltavio.saveUserCredentials(json);

        setCommunicating(false);
        reloadProfileAndStart();
    }

    private void reloadProfileAndStart() {
        // Both outcomes open MainActivity. Only on success is the fetched status saved first, so a
        // failed fetch goes on with whatever status was stored before.
        mAPI.profile(new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);

                mCaltavio.saveUserStatus(obj.toString());
                startCaltavio();
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                super.onError(statusCode, response);
                startCaltavio();
            }
        });
    }

    private void startCaltavio() {
        Intent intent = new Intent(MergeLoginActivity.this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes this screen and everything under it from the back
        // stack, so Back from MainActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void cancelLogin() {
        mEmailEditText.setText("");
        mPassEditText.setText("");

        mPassEditText.clearFocus();
        // Focus moves to the root view, so no field is left focused after both are emptied.
        mPassEditText.getRootView().requestFocus();

        setCommunicating(false);
    }

    private void displayChoicePopup(final String json, long articleCount, long folderCount) {
        boolean hasArticles = articleCount > 0;
        boolean onlyArticles = hasArticles && folderCount == 0;

        boolean hasFolders = folderCount > 0;
        boolean onlyFolders = articleCount == 0 && hasFolders;

        boolean hasFoldersAndArticles = hasArticles && hasFolders;

        // With neither articles nor folders, messageId stays 0 and the title is empty. Example:
        // articleCount 3 and folderCount 0 pick msg_merge_files; articleCount 2 and folderCount 1
        // pick msg_merge_files_and_folders.
        int messageId = onlyArticles ? R.string.msg_merge_files : onlyFolders ? R.string.msg_merge_folders : hasFoldersAndArticles ? R.string.msg_merge_files_and_folders : 0;
        String message = messageId != 0 ? getString(messageId) : "";

        CharSequence[] choices = {
                getString(R.string.btn_merge),
                getString(R.string.btn_discard),
                getString(R.string.btn_cancel_login)
        };

        // No dialog is built for an activity that is already finishing.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(message);
            builder.setItems(choices, (dialog, index) -> {

                // The indexes follow the choices array: 0 merges, 1 discards, 2 cancels.
                switch (index) {
                    case 0:
                        mergeCurrentProfileAndContinue(json);
                        break;

                    case 1:
                        discardCurrentProfileAndContinue(json);
                        break;

                    case 2:
                        cancelLogin();
                        break;

                    default:
                        break;
                }

                dialog.dismiss();
            });

            // Dismissing the dialog without a choice does the same as Cancel login.
            builder.setOnCancelListener(dialog -> cancelLogin());

            builder.show();
        }
    }

    private boolean hasInitialDocument() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String key = "caltavio.preferences.data.initial_document.uuid";

        String initialDocumentUuid = sharedPreferences.getString(key, "");

        IContentElement contentElement = mContentElementDAO.findById(ItemType.DOCUMENT, initialDocumentUuid);

        // Counts as present only if the DAO finds a document with the stored uuid and it is not
        // marked removed.
        return contentElement != null && !contentElement.isRemoved();
    }
}
