/*
 * Covers the folder screen for a folder the user owns and for folders shared with them. The first
 * test opens a file from the list, then uses the add menu's "from all files" picker to deselect
 * one file, returns the picker's result to the folder, and checks the list and, after a sync, the
 * backend's folder contents. The second test loads a shared folder, checks its title and the
 * missing add action, and expects an unknown share id to close the screen.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.caltavio.android.R;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.models.ItemType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FolderActivityTest {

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
    public void folderOpensItsFilesAndDropsTheOnesUnselectedFromAllFiles() {
        FolderActivity_ folder = Robolectric.buildActivity(FolderActivity_.class,
                FolderActivity_.intent(files.app).folderId("f-guidelines").get()).setup().get();
        RecyclerView list = folder.findViewById(R.id.files_in_folder);

        // clickRow waits for the text to appear, then clicks the row view that is the list's
        // direct child rather than the inner text view.
        LegacyFilesApp.clickRow(list, "Sepsis checklist");
        Intent detail = shadowOf(folder).getNextStartedActivity();
        assertEquals(AllFilesDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the tapped file's id under "selectedUUID".
        assertEquals("a-sepsis", detail.getStringExtra("selectedUUID"));

        // Add sheet, "from all files": the picker starts with the folder's files selected.
        shadowOf(folder).clickMenuItem(R.id.action_add);
        folder.findViewById(R.id.action_select_from_all_files).performClick();
        // The picker is built from the intent the folder started for a result, so it opens with
        // the folder's current files selected.
        ShadowActivity.IntentForResult picked = shadowOf(folder).getNextStartedActivityForResult();
        MultiSelectFilesActivity_ picker = Robolectric.buildActivity(MultiSelectFilesActivity_.class, picked.intent).setup().get();
        // Because ecg.png starts selected, tapping it deselects it.
        LegacyFilesApp.clickRow(picker.findViewById(R.id.multi_select_files), "ecg.png");
        picker.findViewById(R.id.fab_done).performClick();
        LegacyFilesApp.idleUntil(picker::isFinishing);
        // The picker's result is passed back to the folder by hand, which is what triggers the
        // folder to update.
        shadowOf(folder).receiveResult(picked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The list changes asynchronously, so the test waits for the row to go before asserting
        // its absence.
        LegacyFilesApp.idleUntil(() -> LegacyFilesApp.findText(list, "ecg.png") == null);
        assertNull(LegacyFilesApp.findText(list, "ecg.png"));
        files.sync();
        // After the sync the backend's "contents" array for the folder holds one element, the file
        // left selected.
        assertEquals(1, LegacyFilesApp.call(h -> DefaultCaltavioAPI_.getInstance_(files.app)
                .getContentElement(ItemType.FOLDER, "f-guidelines", h)).optJSONArray("contents").length());
    }

    @Test
    public void sharedFolderIsReadFromTheBackendAndAnUnknownShareCloses() {
        FolderActivity_ shared = Robolectric.buildActivity(FolderActivity_.class,
                FolderActivity_.intent(files.app).folderId("shr-guidelines").get()).setup().get();
        RecyclerView list = shared.findViewById(R.id.files_in_folder);
        // Both files must appear, since a shared folder's contents are read from the backend
        // rather than the synced library.
        LegacyFilesApp.idleUntil(() -> LegacyFilesApp.findText(list, "ecg.png") != null
                && LegacyFilesApp.findText(list, "Sepsis checklist") != null);
        assertEquals("Guidelines", shared.getSupportActionBar().getTitle());
        // Nothing can be added to someone's shared folder.
        assertNull(shadowOf(shared).getOptionsMenu().findItem(R.id.action_add));

        FolderActivity_ unknown = Robolectric.buildActivity(FolderActivity_.class,
                FolderActivity_.intent(files.app).folderId("shr-nothing").get()).setup().get();
        // "shr-nothing" matches no share, so the screen is expected to finish on its own.
        LegacyFilesApp.idleUntil(unknown::isFinishing);
    }
}
