/*
 * Robolectric tests of the Files tab. setUp logs in before launching, since without a login the
 * launcher hands off to the welcome page and finishes (see MainActivityRoutingTest). It then
 * selects the files item and waits for the last expected row, so each test starts on a filled
 * files page. Tests act through Robolectric shadows (menu clicks, activity results, dialogs) and
 * compare the row texts of files_list or folders_list with exact lists.
 */
package org.caltavio.android.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import org.caltavio.android.R;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.ui.NativeApp;
import org.caltavio.android.ui.main.MainActivity;

/** The Files tab: the files page and the folders page, with the library synced from the backend. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CollectionFragmentTest {

    private NativeApp nativeApp;
    /**
     * Reassigned when a test relaunches the activity; filesList and foldersList always read the
     * current activity through it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        nativeApp = new NativeApp();
        nativeApp.login("anna@example.org", "anna-pass");
        controller = nativeApp.launch();
        BottomNavigationView navigation = controller.get().findViewById(R.id.main_bottom_navigation_view);
        navigation.setSelectedItemId(R.id.nav_files);
        NativeApp.waitFor(() -> NativeApp.texts(filesList()).contains("Sepsis checklist"));
    }

    @After
    public void tearDown() {
        nativeApp.close();
    }

    @Test
    public void filesPageListsArticlesDocumentsAndLinksInListOrGridAndKeepsTheChoice() {
        // The exact texts and their order are asserted, so any change to the seeded library or to
        // its sorting breaks this line.
        assertEquals(Arrays.asList("November 2023", "ecg.png", "ESC pocket guidelines", "Sepsis checklist"),
                NativeApp.texts(filesList()));
        // The test takes collection_item_name as the row view of the list layout; txt_top_label,
        // checked below, stands for the grid.
        assertNotNull(filesList().findViewById(R.id.collection_item_name));

        shadowOf(controller.get()).clickMenuItem(R.id.action_toggle);
        NativeApp.idle();
        assertNotNull(filesList().findViewById(R.id.txt_top_label));

        // The activity is fully destroyed and a new one is launched from the same NativeApp, so
        // the layout choice has to be kept outside the activity instance for the checks below to
        // pass.
        controller.pause().stop().destroy();
        controller = nativeApp.launch();
        NativeApp.waitFor(() -> NativeApp.texts(filesList()).contains("ecg.png"));
        assertNotNull(filesList().findViewById(R.id.txt_top_label));
        assertNull(filesList().findViewById(R.id.collection_item_name));
    }

    @Test
    public void addedFilesCanBeUndone() {
        shadowOf(controller.get()).clickMenuItem(R.id.action_add);
        // On the files page action_add starts an activity for a result; the test takes that intent
        // so it can answer it.
        Intent addFiles = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The answer names the article already listed as Sepsis checklist, so undoing the add is
        // expected to remove that row and leave three.
        Intent added = new Intent()
                .putExtra("extras.content_element.type", ItemType.ARTICLE)
                .putExtra("extras.content_element.id", "a-sepsis");
        shadowOf(controller.get()).receiveResult(addFiles, Activity.RESULT_OK, added);
        NativeApp.idle();

        View coordinator = controller.get().findViewById(R.id.main_snack_bar_coordinator);
        // snackbar_action is the action button of the Material snackbar, here the undo, found
        // inside the activity's snackbar coordinator.
        coordinator.findViewById(com.google.android.material.R.id.snackbar_action).performClick();

        NativeApp.waitFor(() -> !NativeApp.texts(filesList()).contains("Sepsis checklist"));
        assertEquals(Arrays.asList("November 2023", "ecg.png", "ESC pocket guidelines"), NativeApp.texts(filesList()));
    }

    @Test
    public void foldersPageCreatesAndRemovesAFolder() {
        ViewPager pages = controller.get().findViewById(R.id.collection_view_pager);
        pages.setCurrentItem(1);
        NativeApp.waitFor(() -> NativeApp.texts(foldersList()).contains("Guidelines"));

        // On the folders page the same action_add item opens a name dialog instead of the picker.
        shadowOf(controller.get()).clickMenuItem(R.id.action_add);
        AlertDialog newFolder = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) newFolder.findViewById(R.id.edt_txt_name_input)).setText("Cardiology");
        newFolder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NativeApp.waitFor(() -> NativeApp.texts(foldersList()).contains("Cardiology"));

        rowOf(foldersList(), "Cardiology").performLongClick();
        NativeApp.idle();
        AlertDialog remove = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Removal sits on the negative button of the dialog that the long press opens.
        remove.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        NativeApp.waitFor(() -> !NativeApp.texts(foldersList()).contains("Cardiology"));
        assertEquals(Arrays.asList("COVID-19", "Guidelines"), NativeApp.texts(foldersList()));
    }

    private RecyclerView filesList() {
        return controller.get().findViewById(R.id.files_list);
    }

    private RecyclerView foldersList() {
        return controller.get().findViewById(R.id.folders_list);
    }

    /**
     * Scans only the attached child views, not all adapter items, so a row scrolled off screen is
     * not found; a miss fails the test with the text named.
     */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (NativeApp.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
