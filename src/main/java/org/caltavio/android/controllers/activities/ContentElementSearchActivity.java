/*
 * Searches content elements. While the query is empty it lists recent files, both after the first
 * layout pass and after each clear, and otherwise it lists search results without contacts.
 * Contacts are removed from every result set and taken off its count, and further pages can be
 * fetched automatically. Analytics record typed queries when focus is lost, and record selections
 * labelled by whether they came from recent files or from search results.
 */
package org.caltavio.android.controllers.activities;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import org.caltavio.android.R;
import org.caltavio.android.components.search.SearchResults;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ItemType;

public class ContentElementSearchActivity extends SearchActivity {

    /**
     * The origin label is chosen by whether the search text is empty when an item is clicked.
     */
    private final static String TRACK_ORIGIN_SEARCH_RESULT = "Search";
    private final static String TRACK_ORIGIN_RECENT_FILE = "Search > Recent Files";

    @Override
    protected void afterViews() {
        super.afterViews();
        mSearchView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        showRecentFiles();
                        // The listener removes itself, so recent files are loaded only on the
                        // first global layout.
                        mSearchView.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    @Override
    protected void onFocusLost() {
        String filteredText = mCaltavioSearch.getSearchText().replace(mCaltavioSearch.getRawFilter(), "");

        if (TextUtils.isEmpty(filteredText)) {
            mSearchView.setSearchBarTitle(getString(R.string.search_hint));
        } else {
            mSearchView.setSearchText(filteredText);
            // Only non-empty queries are tracked, after the raw filter has been stripped.
            mAnalytics.trackSearchInteraction(filteredText);
        }
        hasFocus = false;
    }

    @Override
    protected void filter(String filterText) {
        mSearchView.setSearchFocused(true);
        mSearchView.showProgress();
        mTypingHandler.removeCallbacksAndMessages(null);
        mCaltavioSearch.lookFor(filterText).go();
    }

    @Override
    protected void clearSearch() {
        super.clearSearch();
        showRecentFiles();
    }

    @Override
    protected void afterContentElementClicked(ItemType type, String id) {
        if (mCaltavioSearch.getSearchText().isEmpty()) {
            mAnalytics.trackItemSelection(TRACK_ORIGIN_RECENT_FILE, type.asString(), id);
        } else {
            mAnalytics.trackItemSelection(TRACK_ORIGIN_SEARCH_RESULT, type.asString(), id);
        }
    }

    @Override
    protected void updateResultsCount(int count) {
        String resultText;
        if (mCaltavioSearch.getSearchText().isEmpty()) {
            resultText = getString(R.string.search_lbl_recent_files);
        } else {
            lastResultsCount = count;
            // Above 250, a fixed "many" string replaces the exact count. For example, 251 shows
            // that string and 250 shows the plural count.
            if (count > 250) {
                resultText = getResources().getString(R.string.search_result_many_found);
            } else {
                resultText = getResources().getQuantityString(R.plurals.search_results_found, count, count);
            }
        }
        mSearchResultsCount.setText(resultText);
    }

    @Override
    protected void showSlowResultsButtons() {
        mAdapter.displayLoadingIndicator(getString(R.string.lbl_load_more_data), getString(R.string.lbl_retry_search), null, mOnLoadingClickListener);
    }

    @Override
    protected void processSearchResults(SearchResults searchResults, boolean cameFromSearch) {
        boolean hasContacts = searchResults.contacts.size() > 0;

        // Example: with lastResultsCount 40 and 3 contacts, the count becomes 37 when the results
        // came from a search. Otherwise the page's own count is reduced by its contacts.
        if (cameFromSearch) {
            searchResults.count = lastResultsCount - searchResults.contacts.size();
        } else {
            searchResults.count -= searchResults.contacts.size();
        }

        // hasContacts was captured above because the list is emptied here, before the superclass
        // sees it.
        searchResults.contacts.clear();
        super.processSearchResults(searchResults, cameFromSearch);
        // The next page is requested only when hasMore is set and either the results did not come
        // from a search or the page held contacts. showRecentFiles sets hasMore false, so recent
        // files never page.
        if ((!cameFromSearch || hasContacts) && searchResults.hasMore) {
            mCaltavioSearch.nextPage().go();
        }
    }

    private void showRecentFiles() {
        // Wraps the stored recent files in a result set with no contacts and every flag off. It
        // goes through processSearchResults as a non-search result, so the count stays the number
        // of files.
        List<IContentElement> recentFiles = Caltavio.getAppComponent().recentFilesStorage().getRecentFiles();
        SearchResults searchResults = new SearchResults();
        searchResults.contentElements = recentFiles;
        searchResults.count = recentFiles.size();
        searchResults.contacts = new ArrayList<>();
        searchResults.hasMore = false;
        searchResults.immediate = false;
        searchResults.local = false;
        searchResults.sort = false;
        processSearchResults(searchResults, false);
    }
}
