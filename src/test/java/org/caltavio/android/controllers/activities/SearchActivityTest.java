/*
 * Robolectric tests for the search screens, each run against a signed-in session that has chats
 * connected. Each test builds an activity from its generated intent builder, polls with
 * CoreApp.idleUntil, then asserts on the result. The file searches and the link search check the
 * app-wide ContentElementContext_ store. The people search checks only the size of the results
 * adapter. The type helper focuses the search bar and idles, then sets the text and idles past the
 * search delay. awaitResult waits for at least one row before it scans the store. A new CoreApp is
 * created for every test and stopped afterwards.
 */
package org.caltavio.android.controllers.activities;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.interfaces.IContentElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private CoreApp core;

    @Before
    public void setUp() {
        // Every test starts from a fresh sign-in with chats connected, and tearDown stops this
        // core again.
        core = LegacyScreens.signIn("anna@example.org", "anna-pass");
        LegacyScreens.connectChats(core);
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void searchFromALinkFindsTheFile() {
        // The query comes in the start intent through initialSearch, so nothing is typed; the
        // element with uuid a-sepsis must appear once the list fills.
        SearchActivity_ search = Robolectric.buildActivity(SearchActivity_.class,
                SearchActivity_.intent(core.app).initialSearch("sepsis").get()).setup().get();
        awaitResult(search.findViewById(R.id.search_results_view), "a-sepsis");
    }

    @Test
    public void fileSearchFindsWhatIsTyped() {
        ContentElementSearchActivity_ search = Robolectric.buildActivity(ContentElementSearchActivity_.class,
                ContentElementSearchActivity_.intent(core.app).get()).setup().get();
        // Typing goes through the focused bar so the delayed search runs; the uuid d-ecg must then
        // be among the loaded elements.
        type(search.findViewById(R.id.search_bar_text), "ecg");
        awaitResult(search.findViewById(R.id.search_results_view), "d-ecg");
    }

    @Test
    public void peopleSearchListsTheColleague() {
        ContactsSearchActivity_ search = Robolectric.buildActivity(ContactsSearchActivity_.class,
                ContactsSearchActivity_.intent(core.app).get()).setup().get();
        RecyclerView results = search.findViewById(R.id.search_results_view);
        type(search.findViewById(R.id.search_bar_text), "Clara");
        // This asserts only that at least one row appears, not which contact it is.
        CoreApp.idleUntil(() -> results.getAdapter().getItemCount() > 0);
    }

    @Test
    public void eachSuggestionTileShowsAndOpensItsOwnColleague() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 RGB image encoded to PNG in memory serves as avatar bytes; the loop bounds are
        // inclusive, so contacts 2, 3 and 4 each get one.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        for (int id = 2; id <= 4; id++) {
            core.server.setAvatar(id, png.toByteArray());
        }
        // The wait below holds until the suggestions key exists in the default preferences, so the
        // suggestions are stored before the screen is built.
        core.app.fetchContactSuggestions();
        CoreApp.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(core.app)
                .contains("caltavio.preferences.contact.suggestions"));
        SearchActivity_ search = Robolectric.buildActivity(SearchActivity_.class,
                SearchActivity_.intent(core.app).get()).setup().get();

        // Four suggestions (the assistant's, without an avatar, stays empty) fill the last four tiles.
        assertTile(search, R.id.grp_colleague_second, R.id.txt_colleague_second, R.id.txt_description1_colleague_second,
                "2", "Ben Koch", "Internal medicine");
        assertTile(search, R.id.grp_colleague_third, R.id.txt_colleague_third, R.id.txt_description1_colleague_third,
                "3", "Clara Wolf", "General practice");
        assertTile(search, R.id.grp_colleague_fourth, R.id.txt_colleague_fourth, R.id.txt_description1_colleague_fourth,
                "4", "Dario Ruiz", "Anaesthesiology");
    }

    /**
     * For one tile, it waits until the name view shows fullName, checks the first description
     * line, clicks the tile's group and reads the contactId extra of the activity that click
     * started. getNextStartedActivity removes that intent from the queue, so each call checks only
     * its own click.
     */
    private static void assertTile(SearchActivity_ search, int group, int name, int description, String id,
                                   String fullName, String desc1) {
        TextView nameView = search.findViewById(name);
        CoreApp.idleUntil(() -> fullName.equals(nameView.getText().toString()));
        assertEquals(desc1, ((TextView) search.findViewById(description)).getText().toString());
        search.findViewById(group).performClick();
        assertEquals(id, shadowOf(search).getNextStartedActivity().getStringExtra("contactId"));
    }

    /** Typing into the focused bar waits 200 ms for more keys before it searches. */
    private static void type(EditText field, String text) {
        field.requestFocus();
        LegacyScreens.idleFor(100);
        field.setText(text);
        // The 300 ms of idling covers the 200 ms wait described above, with 100 ms to spare.
        LegacyScreens.idleFor(300);
    }

    /**
     * The check reads the shared content-element store, not the adapter rows. Because of the |=
     * operator, found stays true once any element matches, so order and duplicates don't matter.
     * An empty store leaves found false and fails the test.
     */
    private void awaitResult(RecyclerView results, String uuid) {
        CoreApp.idleUntil(() -> results.getAdapter().getItemCount() > 0);
        boolean found = false;
        for (IContentElement element : ContentElementContext_.getInstance_(core.app).getContentElements()) {
            found |= uuid.equals(element.getUuid());
        }
        assertTrue(found);
    }
}
