/*
 * Tests that search asks the server while online and answers from the locally synced library when
 * no network is active. setUp signs in and runs a full sync, so the local library holds the
 * server's content. search registers a listener, starts the query, and waits for the first
 * non-empty result set.
 */
package org.caltavio.android.components.search;

import android.content.Context;
import android.net.ConnectivityManager;

import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.interfaces.ISearchListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CaltavioSearchTest {

    private CoreApp core;

    @Before
    public void setUp() {
        core = new CoreApp().signIn("anna@example.org", "anna-pass");
        core.sync();
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void searchAsksTheServerAndFallsBackToTheLocalLibraryOffline() {
        SearchResults online = search("sepsis");
        assertFalse(online.local);
        assertEquals("Sepsis checklist", online.contentElements.get(0).getName());

        ConnectivityManager cm = (ConnectivityManager) core.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the device looks offline, so the next search must be answered
        // from the local library.
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchResults offline = search("sepsis");
        assertTrue(offline.local);
        assertEquals("Sepsis checklist", offline.contentElements.get(0).getName());
    }

    private SearchResults search(String term) {
        AtomicReference<SearchResults> results = new AtomicReference<>();
        CaltavioSearch search = CaltavioSearch_.getInstance_(core.app);
        search.setSearchResultsListener(new ISearchListener() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchResumed() {
            }

            @Override
            public void onSearchResults(SearchResults r, boolean append) {
                // Only non-empty results are kept, so an empty result set does not end the wait in
                // idleUntil.
                if (!r.contentElements.isEmpty()) results.set(r);
            }
        });
        // Starts the query. Results arrive through the listener set above, not as a return value.
        search.lookFor(term).go();
        CoreApp.idleUntil(() -> results.get() != null);
        return results.get();
    }
}
