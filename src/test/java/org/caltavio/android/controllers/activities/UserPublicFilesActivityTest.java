/*
 * Robolectric test of the public-files screen for contact 2, run by a signed-in user with chats
 * connected. Once the list shows a row, the shared ContentElementContext_ store must hold exactly
 * one element. That element must be a-antibiotics, and it must be flagged as shared.
 */
package org.caltavio.android.controllers.activities;

import androidx.recyclerview.widget.RecyclerView;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.interfaces.IContentElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class UserPublicFilesActivityTest {

    private CoreApp core;

    @Before
    public void setUp() {
        core = LegacyScreens.signIn("anna@example.org", "anna-pass");
        LegacyScreens.connectChats(core);
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void filesAContactSharedAreListed() {
        UserPublicFilesActivity_ files = Robolectric.buildActivity(UserPublicFilesActivity_.class,
                UserPublicFilesActivity_.intent(core.app).contactId("2").origin("Contact Profile").get()).setup().get();
        RecyclerView list = files.findViewById(R.id.list_public_files);
        CoreApp.idleUntil(() -> list.getAdapter().getItemCount() > 0);

        // The assertions read the app-wide store rather than the adapter, so a size of 1 means
        // nothing besides this contact's file was loaded into it.
        List<IContentElement> shown = ContentElementContext_.getInstance_(core.app).getContentElements();
        assertEquals(1, shown.size());
        assertEquals("a-antibiotics", shown.get(0).getUuid());
        assertTrue(shown.get(0).isShared());
    }
}
