/*
 * Robolectric test of the Contacts tab. After login and launch it selects the contacts item, waits
 * for the last expected row and compares every row text. It then checks that a contact row starts
 * UserProfileActivity_ with that contact's id, and that the my-profile menu item starts
 * MyProfileActivity_. Each test gets its own NativeApp, closed in tearDown.
 */
package org.caltavio.android.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import org.caltavio.android.R;
import org.caltavio.android.controllers.activities.MyProfileActivity_;
import org.caltavio.android.controllers.activities.UserProfileActivity_;
import org.caltavio.android.ui.NativeApp;
import org.caltavio.android.ui.main.MainActivity;

/** The Contacts tab: requests first, then contacts by last name under letter headers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ContactListFragmentTest {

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
    public void listsContactsInSectionsAndOpensProfiles() {
        nativeApp.login("anna@example.org", "anna-pass");
        MainActivity activity = nativeApp.launch().get();
        BottomNavigationView navigation = activity.findViewById(R.id.main_bottom_navigation_view);
        navigation.setSelectedItemId(R.id.nav_contacts);
        RecyclerView contacts = activity.findViewById(R.id.mdb_contact_list);
        NativeApp.waitFor(() -> NativeApp.texts(contacts).contains("Wolf"));
        // The requests section comes first, then the letter headers (K, W); each person row
        // contributes two texts, first name and last name.
        assertEquals(Arrays.asList("Contact requests", "Dario", "Ruiz", "K", "Ben", "Koch", "W", "Clara", "Wolf"),
                NativeApp.texts(contacts));

        ((ViewGroup) contacts.getChildAt(3)).getChildAt(0).performClick();
        // The click above hits the first child of the view at index 3. The requests header, the
        // request row and the K header come before it, so it is the first contact under K.
        NativeApp.idle();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
        // The id extra is a string, 2 for that contact.
        assertEquals("2", profile.getStringExtra(UserProfileActivity_.CONTACT_ID_EXTRA));

        shadowOf(activity).clickMenuItem(R.id.action_my_profile);
        assertEquals(MyProfileActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
