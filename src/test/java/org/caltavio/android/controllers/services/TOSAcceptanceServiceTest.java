/*
 * Robolectric test of the terms-acceptance service for a signed-in user. After one start command,
 * the test waits for the preference flag that marks the acceptance as transmitted. It then waits
 * for the service to stop itself.
 */
package org.caltavio.android.controllers.services;

import android.preference.PreferenceManager;

import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.controllers.activities.LegacyScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class TOSAcceptanceServiceTest {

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
    public void acceptanceOfTheBundledTermsIsTransmittedOnce() {
        // The service starts from its generated intent, with flags 0 and start id 1.
        ServiceController<TOSAcceptanceService_> service = Robolectric.buildService(TOSAcceptanceService_.class,
                TOSAcceptanceService_.intent(core.app).get()).create().startCommand(0, 1);
        // The default is false, so the wait holds until the flag is actually stored as true.
        CoreApp.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(core.app)
                .getBoolean("caltavio.preferences.tos.acceptance_transmitted", false));
        // The worker stops the service after its next pause.
        CoreApp.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
