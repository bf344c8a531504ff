/*
 * Robolectric test of the welcome screen before anyone signs in: setUp only calls
 * LegacyScreens.start. Clicking registration must start SignUpActivity and store a user name
 * beginning with generated:. It must also leave credentials in place and a profile that still
 * requires sign-up.
 */
package org.caltavio.android.controllers.activities;

import android.preference.PreferenceManager;

import org.caltavio.android.R;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.ui.account.signup.SignUpActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private CoreApp core;

    @Before
    public void setUp() {
        core = LegacyScreens.start();
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void registrationStartsWithAGeneratedGuestAccount() {
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class,
                WelcomeActivity_.intent(core.app).get()).setup().get();
        welcome.findViewById(R.id.btn_registration).performClick();

        // The wait only peeks, so the intent is still queued when the next line takes it.
        CoreApp.idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(SignUpActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The default is an empty string, so a missing key fails the startsWith check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(core.app)
                .getString("caltavio.preferences.user.name", "").startsWith("generated:"));
        assertTrue(core.app.hasUserCredentials());
        assertTrue(core.app.getUserProfile().requiresSignUp());
    }
}
