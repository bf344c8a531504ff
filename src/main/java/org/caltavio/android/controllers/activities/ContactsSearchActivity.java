/*
 * Turns the shared search screen into a people search. onCreate builds a person-filter prefix, and
 * search places it in front of every query. The person filter row is made visible once the views
 * exist. Results that are only local are not listed; a try-again panel appears instead, and its
 * button asks for a remote search. Back navigation, focus loss and the results label all compare
 * the current text with the prefix, so a query that holds only the prefix counts as blank.
 */
package org.caltavio.android.controllers.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import org.caltavio.android.R;
import org.caltavio.android.components.search.SearchResults;

public class ContactsSearchActivity extends SearchActivity {

    /**
     * Made visible by showTryAgainContainer when results are local, and hidden again whenever the
     * progress container is shown.
     */
    View mTryAgainContainer;

    View mPersonFilterView;

    /**
     * Filter prefix followed by the person filter string. It is built in onCreate after the
     * superclass's onCreate has run. search puts it in front of the query, and navigateBack and
     * updateResultsCount compare the trimmed search text with it.
     */
    private String personFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personFilter = getString(R.string.search_filter_prefix) + getString(R.string.search_filter_person);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        mPersonFilterView.setVisibility(View.VISIBLE);
    }

    void onTryAgainClick() {
        tryAgain();
    }

    @Override
    protected void onFocusLost() {
        // Removes the raw filter from the query so the bar shows only what the user typed. If
        // nothing is left, the hint title is shown instead.
        String filteredText = mCaltavioSearch.getSearchText().replace(mCaltavioSearch.getRawFilter(), "");

        if (TextUtils.isEmpty(filteredText)) {
            mSearchView.setSearchBarTitle(getString(R.string.search_hint));
        } else {
            mSearchView.setSearchText(filteredText);
        }
        hasFocus = false;
    }

    @Override
    protected void navigateBack() {
        // Back works in three steps: first it drops focus, then it closes the screen if the text
        // is blank or only the person filter, and otherwise it clears the search and stays.
        if (hasFocus) {
            mSearchView.clearSearchFocus();
        } else if (TextUtils.isEmpty(mCaltavioSearch.getSearchText().trim()) || mCaltavioSearch.getSearchText().trim().equals(personFilter)) {
            finish();
        } else {
            clearSearch();
        }
    }

    @Override
    protected void filter(String filterText) {
        mSearchView.setSearchFocused(true);
        mSearchView.showProgress();
        // Drops any pending typing callbacks so a queued delayed search cannot run after this one.
        mTypingHandler.removeCallbacksAndMessages(null);
        mCaltavioSearch.lookFor(filterText).go();
    }

    @Override
    protected void search(String filterText) {
        mSearchView.showProgress();
        mTypingHandler.removeCallbacksAndMessages(null);
        // For example, with prefix P and typed text "anna", the query sent is "P anna".
        mCaltavioSearch.lookFor(personFilter + " " + filterText).go();
    }

    @Override
    protected void clearSearch() {
        super.clearSearch();
        mSearchView.setSearchFocused(false);
    }

    @Override
    protected void showProgressContainer() {
        mTryAgainContainer.setVisibility(View.GONE);
        super.showProgressContainer();
    }

    @Override
    protected void updateResultsCount(int count) {
        String resultText;
        // When the text is only the person filter, the list is labelled as suggestions and
        // lastResultsCount keeps its previous value.
        if (mCaltavioSearch.getSearchText().trim().equals(personFilter)) {
            resultText = getString(R.string.search_lbl_suggestions);
        } else {
            lastResultsCount = count;
            resultText = getResources().getQuantityString(R.plurals.search_results_found, count, count);
        }
        mSearchResultsCount.setText(resultText);
    }

    @Override
    protected void showSlowResultsButtons() {
        mAdapter.displayLoadingIndicator(getString(R.string.lbl_load_more_data), getString(R.string.lbl_retry_search), null, mOnLoadingClickListener);
    }

    @Override
    protected void processSearchResults(SearchResults searchResults, boolean cameFromSearch) {
        // Local results are not shown. The try-again panel replaces them, and its button leads to
        // tryAgain, which requests a remote search.
        if (searchResults.local) {
            mSearchView.hideProgress();
            showTryAgainContainer();
        } else {
            super.processSearchResults(searchResults, cameFromSearch);
        }
    }

    private void showTryAgainContainer() {
        mTryAgainContainer.setVisibility(View.VISIBLE);
        hideProgressContainer();
    }

    private void tryAgain() {
        mCaltavioSearch.remoteSearch();
    }
}
