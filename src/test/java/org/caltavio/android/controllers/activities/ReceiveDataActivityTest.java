/*
 * Checks how shared text from other apps becomes a note. Both tests build an ACTION_SEND text
 * intent with a subject and a body, open the receive screen with it, accept the confirmation
 * dialog and wait for the screen to finish, then look up the new article by name in the local
 * store. The first also resolves the intent through the package manager and checks the synced name
 * on the backend; the second checks that a long subject is cut to 255 characters.
 */
package org.caltavio.android.controllers.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyArticle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReceiveDataActivityTest {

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
    public void sharedTextBecomesANoteUnderTheConfirmedName() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Ward note")
                .putExtra(Intent.EXTRA_TEXT, "Lactate again at 6 am");
        // The system share sheet finds the screen through the manifest's intent filter.
        share.setComponent(files.app.getPackageManager().resolveActivity(share, 0).getComponentInfo().getComponentName());
        // Resolution shows the manifest routes this intent to the receive screen before the test
        // builds it.
        assertEquals(ReceiveDataActivity_.class.getName(), share.getComponent().getClassName());

        // Building the screen shows the confirmation dialog, whose positive button accepts the
        // proposed name.
        ReceiveDataActivity_ receive = Robolectric.buildActivity(ReceiveDataActivity_.class, share).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LegacyFilesApp.idleUntil(receive::isFinishing);

        // The loop keeps the last article named "Ward note"; null afterwards means no such note
        // was saved.
        LegacyArticle note = null;
        for (IContentElement element : ContentElementDAO_.getInstance_(files.app).findAll(ItemType.ARTICLE)) {
            if ("Ward note".equals(element.getName())) {
                note = (LegacyArticle) element;
            }
        }
        assertNotNull(note);
        // The shared body is stored unchanged as the article's HTML.
        assertEquals("Lactate again at 6 am", note.getContentHtml());
        files.sync();
        // The uuid is read after the sync and used to ask the backend for the uploaded note.
        String id = note.getUuid();
        assertEquals("Ward note", LegacyFilesApp.call(h ->
                DefaultCaltavioAPI_.getInstance_(files.app).getContentElement(ItemType.ARTICLE, id, h)).optString("name"));
    }

    @Test
    public void sharedTextWithAnOverlongSubjectIsNamedByItsFirst255Characters() {
        // "Ward note " is 10 characters and 290 x's follow, 300 in all, 45 over the 255 kept.
        String subject = "Ward note " + "x".repeat(290);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, "Lactate again at 6 am");
        // setClass targets the screen directly, skipping the resolution the first test covers.
        ReceiveDataActivity_ receive = Robolectric.buildActivity(ReceiveDataActivity_.class,
                share.setClass(files.app, ReceiveDataActivity_.class)).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LegacyFilesApp.idleUntil(receive::isFinishing);

        List<String> names = new ArrayList<>();
        for (IContentElement element : ContentElementDAO_.getInstance_(files.app).findAll(ItemType.ARTICLE)) {
            names.add(element.getName());
        }
        // The expected name is "Ward note " followed by 245 x's, the subject's first 255
        // characters.
        assertTrue(names.contains(subject.substring(0, 255)));
    }
}
