/*
 * Tests the paged detail screen. The elements to page through are read from the
 * ContentElementContext_ singleton, so that list has to be filled before the activity is built;
 * selectedUUID picks the starting page. The first test walks through four element kinds. It checks
 * the toolbar title, the fragment type used for each page and the recorded file opens, then that a
 * tap hides the toolbar and that back leaves the shared list in place. The second test drives the
 * folder picker started from a detail page and checks which folders the file ends up in.
 */
package org.caltavio.android.controllers.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.FileOpenDAO_;
import org.caltavio.android.components.data.FolderContentDAO_;
import org.caltavio.android.controllers.fragments.ArticleDetailFragment_;
import org.caltavio.android.controllers.fragments.DocumentFileDetailFragment_;
import org.caltavio.android.controllers.fragments.FileDetailFragment_;
import org.caltavio.android.controllers.fragments.LinkDetailFragment_;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.LegacyFolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AllFilesDetailActivityTest {

    /**
     * Harness signed in before each test and stopped after it; its app is the context for the
     * singletons used below.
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
    public void pagesThroughNoteDocumentLinkAndFolderWithTheirDetailPages() {
        // As the library lists do: the elements to page through become the context's list.
        List<IContentElement> elements = new ArrayList<>();
        // Ids from the test fixture, one each of note, document, link and folder; findById is
        // called with no item type because the ids span all four kinds.
        for (String id : new String[]{"a-sepsis", "d-ecg", "l-esc", "f-covid"}) {
            elements.add(ContentElementDAO_.getInstance_(files.app).findById(null, id));
        }
        // Must run before buildActivity, since the screen reads this list while it is being set
        // up.
        ContentElementContext_.getInstance_(files.app).setContentElements(elements);
        AllFilesDetailActivity_ detail = Robolectric.buildActivity(AllFilesDetailActivity_.class,
                AllFilesDetailActivity_.intent(files.app).selectedUUID("d-ecg").get()).setup().get();
        ViewPager pager = detail.findViewById(R.id.container);
        Toolbar toolbar = detail.findViewById(R.id.top_toolbar);

        // "d-ecg" is at index 1 of the list, so the pager opens on page 1 and the toolbar shows
        // its name.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("ecg.png", toolbar.getTitle());

        Set<Class<?>> pages = new HashSet<>();
        // Returns to the first page, so the loop visits the four elements in list order.
        pager.setCurrentItem(0);
        for (String name : new String[]{"Sepsis checklist", "ecg.png", "ESC pocket guidelines", "COVID-19"}) {
            // Paging settles asynchronously; the loop waits until both the toolbar title and the
            // page content show the expected name before it collects fragments.
            LegacyFilesApp.idleUntil(() -> name.contentEquals(toolbar.getTitle())
                    && LegacyFilesApp.findText(pager, name) != null);
            // getFragments can also return neighbouring pages the pager keeps attached, so a set
            // collects the union and order or repeats do not matter.
            for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
                pages.add(page.getClass());
            }
            // The next button advances the pager by one element.
            detail.findViewById(R.id.btn_next_file).performClick();
        }
        assertEquals(new HashSet<>(Arrays.asList(ArticleDetailFragment_.class, DocumentFileDetailFragment_.class,
                LinkDetailFragment_.class, FileDetailFragment_.class)), pages);

        // Every showing of a file counts as an open for the usage statistics: ecg.png twice.
        LegacyFilesApp.idleUntil(() -> FileOpenDAO_.getInstance_(files.app).count() == 5);

        // A tap on a page hides the toolbars.
        detail.onScreenClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        // Leaving the screen must not clear the shared list that the calling list screen filled.
        detail.onBackPressed();
        assertFalse(ContentElementContext_.getInstance_(files.app).getContentElements().isEmpty());
    }

    /**
     * The folder ticked in the picker is kept when a new folder is made in the picker, and the new
     * folder itself is not ticked. "Guidelines" is a folder the fixture already puts the file in.
     */
    @Test
    public void fileGoesIntoTheFolderTickedBeforeANewFolderIsMadeInThePicker() {
        // A one-element list is enough, since the test never pages.
        ContentElementContext_.getInstance_(files.app).setContentElements(new ArrayList<>(Arrays.asList(
                ContentElementDAO_.getInstance_(files.app).findById(null, "d-ecg"))));
        AllFilesDetailActivity_ detail = Robolectric.buildActivity(AllFilesDetailActivity_.class,
                AllFilesDetailActivity_.intent(files.app).selectedUUID("d-ecg").get()).setup().get();
        // The folder action starts MultiSelectFilesActivity for a result; the captured intent
        // builds the picker and routes its reply.
        detail.findViewById(R.id.btn_action_folder).performClick();
        ShadowActivity.IntentForResult picked = shadowOf(detail).getNextStartedActivityForResult();
        MultiSelectFilesActivity_ picker = Robolectric.buildActivity(MultiSelectFilesActivity_.class, picked.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.multi_select_files);
        // Ticks COVID-19 before the new folder is created.
        LegacyFilesApp.clickRow(list, "COVID-19");

        shadowOf(picker).clickMenuItem(R.id.action_add_folder);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ViewGroup) shadowOf(prompt).getView()).getChildAt(0)).setText("Cardiology");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the new folder row to appear, so creation has finished before done is pressed.
        LegacyFilesApp.idleUntil(() -> LegacyFilesApp.findText(list, "Cardiology") != null);
        picker.findViewById(R.id.fab_done).performClick();
        // Finishing happens asynchronously after done, so the test polls for it.
        LegacyFilesApp.idleUntil(picker::isFinishing);
        // Relays the picker's result to the detail screen, which then files the document.
        shadowOf(detail).receiveResult(picked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Set<String> folders = new HashSet<>();
        for (LegacyFolder folder : FolderContentDAO_.getInstance_(files.app).findParentFoldersFor("d-ecg")) {
            folders.add(folder.getName());
        }
        // The absence of "Cardiology" shows the newly made folder was not ticked.
        assertEquals(new HashSet<>(Arrays.asList("Guidelines", "COVID-19")), folders);
    }
}
