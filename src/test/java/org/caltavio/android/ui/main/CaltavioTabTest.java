package org.caltavio.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import org.caltavio.android.R;
import org.caltavio.android.controllers.activities.FolderActivity_;
import org.caltavio.android.ui.NativeApp;

/** The first tab: the guideline-fit folders the backend names, each opening as a shared folder. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CaltavioTabTest {

    private NativeApp nativeApp;

    @Before
    public void setUp() {
        nativeApp = new NativeApp();
    }

    @After
    public void tearDown() {
        nativeApp.close();
    }

    @Test
    public void showsGuidelineFitFoldersAndOpensOne() {
        nativeApp.login("anna@example.org", "anna-pass");
        MainActivity activity = nativeApp.launch().get();
        RecyclerView folders = activity.findViewById(R.id.mdb_caltavio_list);
        // Waits for any row, then asserts there is exactly one.
        NativeApp.waitFor(() -> folders.getChildCount() > 0);
        assertEquals(Collections.singletonList("COVID-19"), NativeApp.texts(folders));

        folders.getChildAt(0).performClick();
        NativeApp.idle();

        // getNextStartedActivity takes the oldest started intent from the shadow's queue.
        Intent folder = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolderActivity_.class.getName(), folder.getComponent().getClassName());
        assertEquals("shr-f-covid", folder.getStringExtra(FolderActivity_.FOLDER_ID_EXTRA));
    }
}
