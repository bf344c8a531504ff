/*
 * Checks that logging into an account from a guest session can merge the guest's library into the
 * account. setUp signs in a generated guest and saves one link on the device; the test fills the
 * login form, picks the first entry of the dialog that follows, and expects the main screen, the
 * account's user id and the guest link still stored.
 */
package org.caltavio.android.controllers.activities;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyLink;
import org.caltavio.android.ui.main.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class MergeLoginActivityTest {

    private CoreApp core;

    @Before
    public void setUp() {
        // A guest who has already saved a link.
        core = LegacyScreens.start().signIn("generated:2f1d7c3e-guest", "guest-pass");
        LegacyLink link = new LegacyLink();
        link.setUuid("guest-link");
        link.setName("Guest link");
        link.setUrl("https://news.example.org/guest");
        // The link is saved locally only, with no sync, so it exists just on the device when the
        // login starts.
        link.setUpdatedAt(System.currentTimeMillis());
        link.save();
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void loginMergesTheGuestLibraryIntoTheAccount() {
        MergeLoginActivity_ login = Robolectric.buildActivity(MergeLoginActivity_.class,
                MergeLoginActivity_.intent(core.app).displaySignUp(false).get()).setup().get();
        ((EditText) login.findViewById(R.id.edt_txt_username)).setText("anna@example.org");
        ((EditText) login.findViewById(R.id.edt_txt_password)).setText("anna-pass");
        login.findViewById(R.id.btn_login).performClick();

        // The choice dialog comes after the login response, so the test waits until the latest
        // dialog is an appcompat AlertDialog before using its list.
        CoreApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // merge
        // After the merge choice the main screen is started asynchronously, so peek is polled
        // before the intent is taken.
        CoreApp.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A user id of "1" shows the session switched from the guest to the account.
        assertEquals("1", core.app.getCurrentUserId());
        // Merging keeps the guest's files on the device, where discarding would wipe them.
        assertNotNull(ContentElementDAO_.getInstance_(core.app).findById(ItemType.LINK, "guest-link"));
    }
}
