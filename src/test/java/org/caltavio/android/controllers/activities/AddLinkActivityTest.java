/*
 * Covers link creation under Robolectric. A link is reached from the add-files screen, saved on
 * the link screen, handed back through the add screen, stored locally and synced to the backend.
 * The display name is derived from the URL's host. A typed URL must replace a prefilled one and
 * survive a stop and restart. Each test signs in a fresh LegacyFilesApp in setUp and stops it in
 * tearDown.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyLink;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddLinkActivityTest {

    /**
     * Harness signed in before each test and stopped after it; its app field is the context for
     * the DAO and API singletons.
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
    public void linkAddedFromTheAddScreenIsSavedReturnedAndSynced() {
        AddFilesActivity_ addFiles = Robolectric.buildActivity(AddFilesActivity_.class,
                AddFilesActivity_.intent(files.app).get()).setup().get();
        addFiles.findViewById(R.id.btn_add_files_create_link).performClick();
        // The create-link button has to start AddLinkActivity for a result; this captured request
        // is reused to build that screen and to route its reply.
        ShadowActivity.IntentForResult started = shadowOf(addFiles).getNextStartedActivityForResult();
        assertEquals(AddLinkActivity_.class.getName(), started.intent.getComponent().getClassName());

        // Builds the link screen from the very intent the add screen started, so any extras the
        // add screen put on it are carried over.
        AddLinkActivity_ addLink = Robolectric.buildActivity(AddLinkActivity_.class, started.intent).setup().get();
        ((EditText) addLink.findViewById(R.id.edt_txt_link_url)).setText("https://news.example.org/today");
        addLink.findViewById(R.id.fab_save).performClick();
        assertTrue(addLink.isFinishing());
        Intent result = shadowOf(addLink).getResultIntent();
        // Relays the link screen's result code and intent to the add screen, as if the link screen
        // had returned to it.
        shadowOf(addFiles).receiveResult(started.intent, shadowOf(addLink).getResultCode(), result);

        // The add screen hands the link's result on to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(addFiles).getResultCode());
        // The add screen's own result carries the new element's id, which the local lookup below
        // depends on.
        String id = shadowOf(addFiles).getResultIntent().getStringExtra("extras.content_element.id");
        LegacyLink link = (LegacyLink) ContentElementDAO_.getInstance_(files.app).findById(ItemType.LINK, id);
        assertEquals("https://news.example.org/today", link.getUrl());
        // The name comes from the host: "news.example.org" gives "news".
        assertEquals("news", link.getName());

        // Only after this sync can the backend return the link by its id.
        files.sync();
        assertEquals("https://news.example.org/today", LegacyFilesApp.call(h ->
                DefaultCaltavioAPI_.getInstance_(files.app).getContentElement(ItemType.LINK, id, h)).optString("url"));
    }

    /**
     * Each hyphen becomes one space, and case and digit boundaries split words too: "my-HTMLPage2"
     * gives "my HTML Page 2".
     */
    @Test
    public void hyphenatedHostIsNamedWithSingleSpaces() {
        assertEquals("renal dosing", savedName("https://renal-dosing.example.org/tables"));
        assertEquals("my HTML Page 2", savedName("https://my-HTMLPage2.example.org"));
    }

    @Test
    public void typedLinkReplacesThePrefilledOneAndSurvivesLeavingTheScreen() {
        ActivityController<AddLinkActivity_> controller = Robolectric.buildActivity(AddLinkActivity_.class,
                AddLinkActivity_.intent(files.app).link("https://shared.example.org/page").get()).setup();
        EditText url = controller.get().findViewById(R.id.edt_txt_link_url);
        assertEquals("https://shared.example.org/page", url.getText().toString());
        url.setText("https://guidelines.example.org");
        // A full stop and restart without recreating the activity; the same EditText is read
        // again, so the prefilled link must not overwrite the typed one on restart or resume.
        controller.pause().stop().restart().start().resume();
        assertEquals("https://guidelines.example.org", url.getText().toString());
    }

    /**
     * Opens a fresh link screen with no prefilled link, types the URL and saves. It returns the
     * name the screen put into its result intent, without any sync. Each call builds a new
     * activity.
     */
    private String savedName(String url) {
        AddLinkActivity_ addLink = Robolectric.buildActivity(AddLinkActivity_.class,
                AddLinkActivity_.intent(files.app).get()).setup().get();
        ((EditText) addLink.findViewById(R.id.edt_txt_link_url)).setText(url);
        addLink.findViewById(R.id.fab_save).performClick();
        return shadowOf(addLink).getResultIntent().getStringExtra("extras.content_element.name");
    }
}
