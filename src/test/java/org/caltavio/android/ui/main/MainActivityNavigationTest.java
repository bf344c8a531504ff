package org.caltavio.android.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import org.caltavio.android.ui.NativeApp;

/** The bottom navigation: tab, title, search and avatar per item, and the Chats and Contacts badges. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MainActivityNavigationTest {

    private NativeApp nativeApp;
    private MainActivity activity;
    private BottomNavigationView navigation;

    @Before
    public void setUp() {
        nativeApp = new NativeApp();
        nativeApp.login("anna@example.org", "anna-pass");
        activity = nativeApp.launch().get();
        navigation = activity.findViewById(R.id.main_bottom_navigation_view);
    }

    @After
    public void tearDown() {
        nativeApp.close();
    }

    @Test
    public void itemsSwitchTabsAndUnreadChatsAndContactRequestsShowAsBadges() {
        // one unread message in each chat; one incoming contact request
        NativeApp.waitFor(() -> "2".equals(badge(2)) && "1".equals(badge(3)));
        // The title is shown in the txt_title view; the toolbar's own title stays empty.
        assertEquals("Caltavio Guideline-Fit", text(R.id.txt_title));
        assertEquals("", String.valueOf(((Toolbar) activity.findViewById(R.id.main_toolbar)).getTitle()));

        navigation.setSelectedItemId(R.id.nav_chats);
        NativeApp.idle();
        // Item order matches page order: chats is page 2, contacts page 3.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertEquals("Chats", text(R.id.txt_title));
        // Chats hides both the search button and the avatar; Contacts, below, shows both.
        assertEquals(View.GONE, activity.findViewById(R.id.fab_search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.avatar_view_container).getVisibility());

        navigation.setSelectedItemId(R.id.nav_contacts);
        NativeApp.idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertEquals("Contacts", text(R.id.txt_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_search).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avatar_view_container).getVisibility());
    }

    @Test
    public void tenOrMoreUnreadMessagesShowAsNinePlus() {
        NativeApp.waitFor(() -> "2".equals(badge(2)));
        // Starting from the known count of 2, eight more posts make 10, the first count shown as
        // 9+. postMessage throws if sender 2 is not a member of that chat.
        for (int i = 0; i < 8; i++) {
            nativeApp.backend.postMessage(2, "c-anna-ben", "Ping " + i);
        }
        NativeApp.waitFor(() -> "9+".equals(badge(2)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The badge text of the item, null when it has none or it is hidden. */
    private String badge(int index) {
        // The first child of the navigation holds the item views in menu order, so index 2 is
        // Chats and index 3 is Contacts.
        View item = ((ViewGroup) navigation.getChildAt(0)).getChildAt(index);
        View badge = item.findViewWithTag("badge");
        // A badge view that exists but is not visible counts as no badge.
        return badge == null || badge.getVisibility() != View.VISIBLE
                ? null : ((TextView) badge.findViewById(R.id.badge)).getText().toString();
    }
}
