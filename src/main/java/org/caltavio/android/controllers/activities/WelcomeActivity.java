/*
 * Entry screen that sends the user on to the main screen, registration or login. On each resume,
 * stored credentials trigger a profile fetch, and the main screen opens when that profile no
 * longer needs sign-up. The registration button either routes by the saved profile or, without
 * credentials, creates an account with random credentials. It then stores the returned credentials
 * and profile and opens sign-up. mGeneratingProfile blocks a second generation until the first
 * succeeds or fails.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.UUID;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.LazySingletons;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.ui.account.signup.SignUpActivity;
import org.caltavio.android.ui.main.MainActivity;
import org.caltavio.android.utils.Utils;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends AppCompatActivity {

    private static final String LTAG = WelcomeActivity.class.getSimpleName();

    @ViewById(R.id.btn_registration)
    Button mButtonRegistration;

    @App
    Caltavio mCaltavio;

    @Bean
    DefaultAnalytics mAnalytics;

    @ViewById(R.id.pb_login_progress)
    ProgressBar mLoginProgressBar;

    @ViewById(R.id.pb_test_progress)
    ProgressBar mTestProgressBar;

    @ViewById(R.id.btn_test)
    View mTestButton;

    /**
     * True from the start of account generation until its oauth or profile request completes;
     * further taps are ignored meanwhile.
     */
    private boolean mGeneratingProfile = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Without credentials the user stays here to choose registration or login.
        if (mCaltavio.hasUserCredentials()) {
            new LazySingletons(this).getAPI().profile(new DefaultCaltavioResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    mCaltavio.saveUserStatus(response.toString());
                    // Only a profile that no longer requires sign-up skips this screen; otherwise
                    // the user remains here.
                    if (!mCaltavio.getUserProfile().requiresSignUp()) {
                        startCaltavio();
                    }
                }
            });
        }

        // Recorded on every resume, not only the first.
        mAnalytics.track("WelcomeActivity_");
    }

    @Click(R.id.btn_registration)
    void onContinueToRegistration() {
        // Existing credentials skip account generation and route by the profile already saved.
        if (mCaltavio.hasUserCredentials()) {
            navigateAfterProfileRefreshed();
        } else {
            // Registration opens only after the generated account and its profile have been
            // stored.
            generateShallowUserAccount(mLoginProgressBar, mButtonRegistration, this::startRegistration);
        }
    }

    @Click(R.id.btn_signin)
    void onContinueToLogin() {
        MergeLoginActivity_.intent(this)
                .displaySignUp(false).start();
    }

    private void navigateAfterProfileRefreshed() {
        if (mCaltavio.getUserProfile().requiresSignUp()) {
            startRegistration();
        } else {
            startCaltavio();
        }
    }

    private void generateShallowUserAccount(ProgressBar progressBar, View button, Runnable finishWith) {
        if (mGeneratingProfile) {
            return;
        }

        mGeneratingProfile = true;

        toggleProgressBar(progressBar, button, true);

        String password = Utils.randomPassword();
        // The user name is "generated:" followed by a fresh random UUID, so each call makes a new
        // one; the password is only passed to the oauth request.
        String username = String.format("generated:%s", UUID.randomUUID().toString());

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Saved before the request; onShallowAccountFailed removes it again if oauth fails.
        sharedPreferences.edit().putString("caltavio.preferences.user.name", username).apply();

        Log.d(LTAG, "generating shallow account with: " + username);

        new LazySingletons(this).getAPI().oauth(username, password, new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                onShallowAccountGenerated(response, progressBar, button, finishWith);
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                super.onError(statusCode, response);

                onShallowAccountFailed(progressBar, button);
            }
        });
    }

    private void toggleProgressBar(ProgressBar bar, View button, boolean visible) {
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (button != null) {
            // A Button keeps its size: its label is stashed in the tag and blanked while busy,
            // then restored from the tag. A hide must therefore follow a show, and the generation
            // guard keeps a second show from overwriting the stored label with an empty one.
            if (button instanceof Button) {
                Button b = (Button)button;
                if (visible) {
                    b.setTag(b.getText().toString());
                    b.setText("");
                } else {
                    b.setText((String)b.getTag());
                }
            } else {
                // Other views become INVISIBLE, which keeps their layout space.
                button.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            }

        }
    }

    private void onShallowAccountGenerated(JSONObject response, ProgressBar progressBar, View button, Runnable runnable) {
        // The oauth response is stored as the credentials first, and the profile is fetched next.
        mCaltavio.saveUserCredentials(response.toString());

        new LazySingletons(this).getAPI().profile(new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                mCaltavio.saveUserStatus(response.toString());

                // The guard is released before the follow-up action runs.
                mGeneratingProfile = false;

                toggleProgressBar(progressBar, button, false);

                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                super.onError(statusCode, response);

                // A profile failure ends the progress state without navigating; the stored
                // credentials are kept.
                toggleProgressBar(progressBar, button, false);

                mGeneratingProfile = false;
            }
        });
    }

    private void onShallowAccountFailed(ProgressBar progressBar, View button) {
        toggleProgressBar(progressBar, button, false);

        // cleanup

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Drops the user name saved for the failed attempt.
        sharedPreferences.edit().remove("caltavio.preferences.user.name").apply();

        Toast.makeText(this,
                R.string.err_shallow_account_generation_failed,
                Toast.LENGTH_LONG).show();

        mGeneratingProfile = false;
    }

    private void startRegistration() {
        Intent intent = new Intent(WelcomeActivity.this, SignUpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, R.anim.no_change_out);
    }

    private void startCaltavio() {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK makes MainActivity the only activity in a new task, so
        // back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
