/*
 * Robolectric test of the terms screen for a signed-in user. One click on the accept button must
 * store the acceptance flag in the default preferences and start TOSAcceptanceService_. It must
 * also open MainActivity with FLAG_ACTIVITY_CLEAR_TASK set.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.caltavio.android.R;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.controllers.services.TOSAcceptanceService_;
import org.caltavio.android.ui.main.MainActivity;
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
public class TOSActivityTest {

    private CoreApp core;

    @Before
    public void setUp() {
        core = LegacyScreens.start().signIn("anna@example.org", "anna-pass");
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void acceptingRecordsItStartsTheTransmissionAndOpensTheApp() {
        TOSActivity_ tos = Robolectric.buildActivity(TOSActivity_.class, TOSActivity_.intent(core.app).get()).setup().get();
        tos.findViewById(R.id.btn_accept).performClick();

        // The default is false, so a missing key fails the assertion just as a stored false does.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(core.app).getBoolean("caltavio.preferences.tos", false));
        // Started services are compared by class name, so the generated TOSAcceptanceService_ must
        // be the one started.
        assertTrue(LegacyScreens.startedServices(core.app).contains(TOSAcceptanceService_.class.getName()));
        Intent main = shadowOf(tos).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags are masked, so other bits may be set as well; only the clear-task bit is
        // required.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
