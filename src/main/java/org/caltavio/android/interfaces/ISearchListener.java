/*
 * Follows a search as it starts, stops and resumes, then receives results with a flag saying
 * whether a limit was reached.
 */
package org.caltavio.android.interfaces;

import org.caltavio.android.components.search.SearchResults;

public interface ISearchListener {

    void onSearchStarted();
    void onSearchStopped();
    void onSearchResumed();

    void onSearchResults(SearchResults results, boolean limitReached);

}
