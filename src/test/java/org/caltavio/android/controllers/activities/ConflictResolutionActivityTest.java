/*
 * Reproduces an edit conflict on a note. First the server's copy is advanced through the raw sync
 * API, starting from the version held locally. Then a local change made from that same old version
 * is queued and synced. The sync opens ConflictResolutionActivity from the application context.
 * The test builds that screen, picks the server version, and checks that the local copy is
 * replaced and the main screen started.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.widget.TextView;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyArticle;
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

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConflictResolutionActivityTest {

    /**
     * Harness signed in before each test and stopped after it.
     */
    private LegacyFilesApp files;

    @Before
    public void setUp() {
        files = new LegacyFilesApp().signIn("anna@example.org", "anna-pass");
    }

    @After
    public void tearDown() {
        files.stop();
    }

    @Test
    public void noteChangedOnTheServerAndHereIsResolvedWithTheServerVersion() {
        // Loaded before the remote change, so its version is the one both edits start from.
        LegacyArticle article = (LegacyArticle) ContentElementDAO_.getInstance_(files.app).findById(ItemType.ARTICLE, "a-sepsis");
        // Another device renames the note first ...
        LegacyFilesApp.call(h -> DefaultCaltavioAPI_.getInstance_(files.app).sync("{\"actions\":[{\"id\":\"a-sepsis\","
                + "\"type\":\"article\",\"action\":\"update\",\"version\":" + article.getVersion()
                + ",\"attributes\":{\"name\":\"Sepsis (ward)\"}}]}", h));
        // ... then this one, from the same version.
        article.setName("Sepsis (mine)");
        article.save();
        // Queues the local update; files.sync pushes it still carrying the old version, which
        // makes the sync open the conflict screen.
        Synchronizer_.getInstance_(files.app).sync(ActionType.UPDATE, ItemType.ARTICLE, "a-sepsis", false);
        files.sync();

        // The conflict screen is started from the application context, not from an activity, so it
        // is read from the app's shadow.
        Intent started = shadowOf(files.app).getNextStartedActivity();
        assertEquals(ConflictResolutionActivity_.class.getName(), started.getComponent().getClassName());
        ConflictResolutionActivity_ resolution = Robolectric.buildActivity(ConflictResolutionActivity_.class, started).setup().get();
        // The conflict title shows the server-side name.
        assertEquals("Sepsis (ward)", ((TextView) resolution.findViewById(R.id.conflict_element_ttl)).getText().toString());

        // Tapping the server block chooses the server version.
        resolution.findViewById(R.id.conflict_resolution_server_wrap).performClick();

        assertTrue(resolution.isFinishing());
        assertEquals("Sepsis (ward)", ContentElementDAO_.getInstance_(files.app).findById(ItemType.ARTICLE, "a-sepsis").getName());
        // After resolving, the screen hands over to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(resolution).getNextStartedActivity().getComponent().getClassName());
    }
}
