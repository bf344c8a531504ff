/*
 * Exercises the article editor in two rounds against one signed-in, synced library. It renames the
 * sepsis article, saves, syncs and reads the name back from the backend. Then it reopens the
 * editor, reaches the file-info screen through the menu, deletes the file there and hands that
 * screen's result back to the editor, which must finish and tell its own caller the element was
 * removed.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.ItemType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EditableArticleActivityTest {

    /**
     * The metadata the editor is opened with; "a-sepsis" is the article the synced library already
     * holds.
     */
    private static final FileMetaData SEPSIS = new FileMetaData("a-sepsis", ItemType.ARTICLE, "Sepsis checklist");

    private LegacyFilesApp files;

    @Before
    public void setUp() {
        files = new LegacyFilesApp().signIn("anna@example.org", "anna-pass");
    }

    @After
    public void tearDown() {
        files.stop();
    }

    /**
     * Builds a fresh editor and waits until its title field has text, so the test only types into
     * a field that has been loaded.
     */
    private EditableArticleActivity_ openEditor() {
        EditableArticleActivity_ editor = Robolectric.buildActivity(EditableArticleActivity_.class,
                EditableArticleActivity_.intent(files.app).fileMetaData(SEPSIS).get()).setup().get();
        EditText title = editor.findViewById(R.id.title_edt_txt);
        LegacyFilesApp.idleUntil(() -> title.getText().length() > 0);
        return editor;
    }

    @Test
    public void renamedNoteIsSyncedAndDeletingItInFileInfoClosesTheEditor() {
        EditableArticleActivity_ editor = openEditor();
        ((EditText) editor.findViewById(R.id.title_edt_txt)).setText("Sepsis bundle");
        editor.findViewById(R.id.fab_save).performClick();
        // Saving sets RESULT_OK on the editor; the rename reaches the backend only through the
        // explicit sync after it.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        files.sync();
        assertEquals("Sepsis bundle", LegacyFilesApp.call(h ->
                DefaultCaltavioAPI_.getInstance_(files.app).getContentElement(ItemType.ARTICLE, "a-sepsis", h)).optString("name"));

        editor = openEditor();
        shadowOf(editor).clickMenuItem(R.id.action_file_info);
        // The file-info screen is started for a result, so its intent is kept and paired with the
        // result passed back below.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        FileInfoActivity_ info = Robolectric.buildActivity(FileInfoActivity_.class, started.intent).setup().get();
        EditText name = info.findViewById(R.id.edt_txt_file_name);
        // Waiting for the new name shows the info screen loaded the renamed file before delete is
        // pressed.
        LegacyFilesApp.idleUntil(() -> "Sepsis bundle".contentEquals(name.getText()));
        info.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LegacyFilesApp.idleUntil(info::isFinishing);
        // The info screen's result code and intent are handed to the editor by hand; receiving
        // them is what makes the editor finish.
        shadowOf(editor).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertTrue(editor.isFinishing());
        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("extras.content_element.removed", false));
        // The element stays in the local store, only marked as removed.
        assertTrue(ContentElementDAO_.getInstance_(files.app).findById(ItemType.ARTICLE, "a-sepsis").isRemoved());
    }
}
