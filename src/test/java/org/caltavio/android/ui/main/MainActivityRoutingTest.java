/*
 * Robolectric tests of where MainActivity sends the user at launch, by login state: no login, a
 * guest still to sign up, an account whose saved status awaits the terms, and a signed-up account.
 * In the first three cases it must start the welcome or terms screen and finish. In the last it
 * must stay open, with its four tabs and the first item selected.
 */
package org.caltavio.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import org.caltavio.android.R;
import org.caltavio.android.controllers.activities.TOSActivity_;
import org.caltavio.android.controllers.activities.WelcomeActivity_;
import org.caltavio.android.ui.NativeApp;

/** Where the launcher sends the user on start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MainActivityRoutingTest {

    private NativeApp nativeApp;

    @Before
    public void setUp() {
        nativeApp = new NativeApp();
    }

    @After
    public void tearDown() {
        nativeApp.close();
    }

    @Test
    public void newUserGetsTheWelcomePage() {
        MainActivity activity = nativeApp.launch().get();

        assertStartedAndFinished(activity, WelcomeActivity_.class.getName());
    }

    @Test
    public void guestWithoutSignUpGetsTheWelcomePage() {
        nativeApp.login("generated:guest-1", "guest-pass");

        MainActivity activity = nativeApp.launch().get();

        assertStartedAndFinished(activity, WelcomeActivity_.class.getName());
    }

    @Test
    public void userWhoHasNotAcceptedTermsGetsThem() {
        nativeApp.login("anna@example.org", "anna-pass");
        // as for a guest account turned into a full one, whose acceptance is still to be given
        nativeApp.app().saveUserStatus("{\"user_id\":1,\"status\":\"email_pending\",\"require_signup\":false}");

        // The status saved above marks the account as not needing sign-up but still email_pending;
        // for this state the test expects the terms screen rather than the welcome page.
        MainActivity activity = nativeApp.launch().get();

        assertStartedAndFinished(activity, TOSActivity_.class.getName());
    }

    @Test
    public void signedUpUserGetsTheTabs() {
        nativeApp.login("anna@example.org", "anna-pass");

        MainActivity activity = nativeApp.launch().get();

        assertFalse(activity.isFinishing());
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        // The main pager must hold four pages, and nav_caltavio must be the selected item on a
        // first launch.
        assertEquals(4, pager.getAdapter().getCount());
        BottomNavigationView navigation = activity.findViewById(R.id.main_bottom_navigation_view);
        assertEquals(R.id.nav_caltavio, navigation.getSelectedItemId());
    }

    private static void assertStartedAndFinished(MainActivity activity, String screen) {
        // getNextStartedActivity consumes the intent from the shadow's queue; isFinishing shows
        // that MainActivity closed itself after handing off.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen, next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
