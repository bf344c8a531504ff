/*
 * Drives the add-files screen end to end under Robolectric. A file written to the app cache is fed
 * back as the file chooser's result. The test then checks three things: the screen finishes with a
 * result listing one added element, that element is stored locally as an image document, and after
 * a sync the backend holds it under the same name. Each test gets a freshly signed-in
 * LegacyFilesApp in setUp, which tearDown stops again.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.ModifiedFileMetaData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddFilesActivityTest {

    /**
     * Harness signed in before each test and stopped after it; its app field is the context every
     * DAO and API singleton below is fetched with.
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
    public void pickedImageBecomesADocumentThatIsReturnedAndSynced() throws Exception {
        File image = new File(files.app.getCacheDir(), "scan.png");
        // Writes real PNG bytes, so the file URI handed back as the chooser result points at image
        // content; flag 0 is Base64.DEFAULT.
        Files.write(image.toPath(), Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4oaGBFTEMLQkAgl1GAWqNFmsAAAAASUVORK5CYII=", 0));

        AddFilesActivity_ addFiles = Robolectric.buildActivity(AddFilesActivity_.class,
                AddFilesActivity_.intent(files.app).get()).setup().get();
        addFiles.findViewById(R.id.btn_add_files_select_files).performClick();
        // The select button has to start a chooser for a result; the captured request intent is
        // needed later to route the reply back to the same request.
        ShadowActivity.IntentForResult picker = shadowOf(addFiles).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // receiveResult matches the reply to the request intent, so passing picker.intent delivers
        // the file URI to the activity's result handler as if the user had chosen it.
        shadowOf(addFiles).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        assertTrue(addFiles.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addFiles).getResultCode());
        // The key has to match the one the activity writes its result list under; the cast is
        // unchecked, so a different list type would only fail when an element is read.
        List<ModifiedFileMetaData> added = (List<ModifiedFileMetaData>)
                shadowOf(addFiles).getResultIntent().getSerializableExtra("extras.content_element.list");
        assertEquals(1, added.size());
        assertTrue(added.get(0).isAdded());
        String id = added.get(0).getId();
        // Looking up the id from the result locally shows the document was persisted before any
        // sync ran.
        LegacyDocument document = (LegacyDocument) ContentElementDAO_.getInstance_(files.app).findById(ItemType.DOCUMENT, id);
        assertEquals(DocumentFileType.IMAGE, document.getFileType());

        // Pushes local changes to the test backend; the server lookup below only finds the element
        // after this.
        files.sync();
        // LegacyFilesApp.call turns the callback-style API call into a blocking one that returns
        // the JSON, whose name must equal the locally stored one.
        assertEquals(document.getName(), LegacyFilesApp.call(h ->
                DefaultCaltavioAPI_.getInstance_(files.app).getContentElement(ItemType.DOCUMENT, id, h)).optString("name"));
    }
}
