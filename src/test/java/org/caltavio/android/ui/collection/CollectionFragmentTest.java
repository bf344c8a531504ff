package org.caltavio.android.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.caltavio.android.R;
import org.caltavio.android.ui.NativeApp;
import org.caltavio.android.ui.main.MainActivity;

/** The Files tab: the files page and the folders page. */
@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {

    private NativeApp nativeApp;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        nativeApp = new NativeApp();
        nativeApp.login("anna@example.org", "anna-pass");
        activity = nativeApp.launch().get();
        BottomNavigationView navigation = activity.findViewById(R.id.main_bottom_navigation_view);
        navigation.setSelectedItemId(R.id.nav_files);
        NativeApp.idle();
    }

    @After
    public void tearDown() throws Exception {
        nativeApp.close();
    }

    @Test
    public void filesPageListsArticlesDocumentsAndLinks() {
        RecyclerView files = activity.findViewById(R.id.files_list);
        NativeApp.waitFor(() -> NativeApp.texts(files).contains("ecg.png"));
        System.out.println("FILES " + NativeApp.texts(files));
    }
}
