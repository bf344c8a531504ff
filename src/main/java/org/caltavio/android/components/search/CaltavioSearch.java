package org.caltavio.android.components.search;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.interfaces.ISearchListener;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.SearchResult;
import org.caltavio.android.utils.Utils;

/**
 * A class to encapsulate our search functions.
 */
public class CaltavioSearch {

    ContentElementDAO mCEDao;

    ContactsDAO mContactsDAO;

    ICaltavioAPI mBackend;

    Context mContext;

    private static final String ID_LOCAL_SEARCH = "caltavio.search.local";
    private static final String ID_REMOTE_SEARCH = "caltavio.search.remote";

    private static final String PREPARED_SEARCH_QUERY = "name LIKE ? and removed = 0";

    private ISearchListener mSearchResultsListener;

    /**
     * Names a filter word may use after the prefix. Filled by init and addFilterType; a HashSet
     * ignores repeats.
     */
    private final Set<String> mFilterTypes = new HashSet<String>();

    private String mCurrentSearchTerm = "";
    private String mRawFilter = "";

    private int mDefaultPageSize = DEFAULT_PER_PAGE;
    private int mPerPage = DEFAULT_PER_PAGE;
    private int mOffset = DEFAULT_OFFSET;

    private int hasLoaded = 0; // how many loaded already
    private boolean hasMore = true; // more items available?

    private static final int DEFAULT_PER_PAGE = 30;
    private static final int DEFAULT_OFFSET = 0;
    private static final int MAX_PAGE_SIZE = 150; // upper limit for the growing page size

    /**
     * Needs mContext, since the filter names are read from string resources.
     */
    void init(){
        createFilterTypes();
    }

    /**
     * Search free text in types and contacts.
     *
     * @param query Free text query.
     * @return self, for chained methods.
     */
    public CaltavioSearch setQuery(String query) {
        // Unlike lookFor, the whole text is the term. No filter is parsed, and reset clears any
        // previous one.
        reset();
        mCurrentSearchTerm = query.trim();
        return this;
    }

    /**
     * Search for text in names, optionally starting with a filter term.
     * A filter term is the first word of the query, begins with the filter prefix
     * and has the form "prefix:name", where the name is one of the known filter types.
     * If a valid filter term is found, the rest of the query is used as the search term.
     * See also filter names in strings.xml under "search_filter..."
     *
     * @param raw Raw query text, possibly with a filter term.
     * @return self, for chained methods.
     */
    public CaltavioSearch lookFor(String raw) {
        processSearchTerm(raw);
        return this;
    }

    /**
     * Do the search, start a background thread for remote search or a local search.
     */
    public void go() {
        // With neither a term nor a filter, the listener is told the search stopped instead of
        // everything being searched.
        if (TextUtils.isEmpty(mCurrentSearchTerm) && TextUtils.isEmpty(mRawFilter))
            clearSearchAndNotify();
        // Only fall back to local search for the first page
        else if (!Utils.isNetworkAvailable(mContext)
                && mOffset <= DEFAULT_OFFSET)
            _localSearch(true);
        else
            remoteSearch();
    }

    /**
     * Clear search and stop the search.
     */
    public void clear() {
        reset();
    }

    /**
     * Set a listener for the search results.
     *
     * @param l Listener for search results.
     */
    public void setSearchResultsListener(ISearchListener l) {
        mSearchResultsListener = l;
    }

    /**
     * Add a new filter type string. Only used internally to identify strings
     * when parsing filter terms.
     *
     * @param type Filter type name.
     */
    public void addFilterType(String type) {
        if (!TextUtils.isEmpty(type))
            mFilterTypes.add(type);
    }

    /**
     * Remote search on server.
     */
    public void remoteSearch() {

        if (TextUtils.isEmpty(mCurrentSearchTerm) && TextUtils.isEmpty(mRawFilter)) {
            clearSearchAndNotify();
        } else {

            // Once the last page is in, further calls return without notifying the listener.
            if(!hasMore) return;

            // Cancel old search operations
            cancelRemoteSearch();

            // Let listener know to start search
            if (mOffset == DEFAULT_OFFSET)
                notifySearchStarted();
            else
                notifySearchResumed();

            // Offset and page size are read now and advance only when a response is processed. A
            // second call before then cancels the pending request and asks for the same page
            // again.
            mBackend.search(getSearchText(), mPerPage, mOffset, new DefaultCaltavioResponseHandler() {
                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    super.onSuccess(jsonResponse);
                    processServerResults(jsonResponse);
                }

                @Override
                public void onError(int statusCode, JSONObject json) {
                    super.onError(statusCode, json);
                    //fallback
                    if(mOffset == DEFAULT_OFFSET) {
                        // The offline fallback only ever replaces the first page. An error on a
                        // later page leaves the results already shown.
                        _localSearch(true);
                    }
                }
            });

        }
    }

    /**
     * Local search on client.
     * Will remove older local search requests.
     */
    public void localSearch() {
        _localSearch(false);
    }

    public String getCurrentSearchTerm() {
        return mCurrentSearchTerm;
    }

    public String getRawFilter() {
        return mRawFilter;
    }

    /**
     * Filter word and term are rejoined for the server. For example, an empty filter with the term
     * "foo" gives "foo".
     */
    public String getSearchText() {
        return (getRawFilter() + " " + getCurrentSearchTerm()).trim();
    }

    void clearSearchAndNotify() {
        // Clear previous search
        reset();
        // Let listener know to stop search
        if (mSearchResultsListener != null)
            mSearchResultsListener.onSearchStopped();
    }

    void notifySearchStarted() {
        // Let listener know to start search
        if (mSearchResultsListener != null)
            mSearchResultsListener.onSearchStarted();
    }

    void notifySearchResumed() {
        // Let listener know to resume search
        if (mSearchResultsListener != null)
            mSearchResultsListener.onSearchResumed();
    }

    void notifyResults(SearchResults results, boolean append) {
        if (mSearchResultsListener != null)
            mSearchResultsListener.onSearchResults(results, append);
    }

    void processServerResults(JSONObject jsonResponse) {
        Gson gson = new Gson();
        JSONArray resultsJson = jsonResponse.optJSONArray("results");
        // Without result_count, this page's length stands in for the total. Paging then ends after
        // one page.
        int count = jsonResponse.optInt("result_count", (resultsJson == null ? 0 : resultsJson.length()));
        Type resultsType = new TypeToken<List<SearchResult>>(){}.getType();
        List<SearchResult> searchResultList = gson.fromJson(resultsJson == null ? "[]" : resultsJson.toString(), resultsType);

        List<IContentElement> elements = new ArrayList<>();
        List<LegacyContact> contacts = new ArrayList<>();

        for (SearchResult result : searchResultList) {
            // Results of type "user" become contacts. Every other type is treated as a content
            // element and dropped if none can be built.
            if (result.type.equals("user")) {
                LegacyContact contact = result.getContact();
                contacts.add(contact);
            } else {
                IContentElement element = result.getContentElement();
                if (element != null) {
                    // Get local files and match against server
                    boolean shared = !TextUtils.isEmpty(result.sharedBy);
                    LegacyContact sharedBy = mContactsDAO.findById(result.sharedBy);
                    // The database copy is shown instead of the server item, but its shared state
                    // still comes from the server result.
                    IContentElement fromDB =  mCEDao.findById(element.getObjectType(), element.getUuid());
                    // We've found a matching one in the DB
                    if (fromDB != null) {
                        // Add it to elements list if it's not removed
                        if (!fromDB.isRemoved()) {
                            fromDB.setShared(shared);
                            fromDB.setSharedBy(sharedBy);
                            elements.add(fromDB);
                        }
                    } else { // We can't find it in the DB return item from the server
                        element.setShared(shared);
                        element.setSharedBy(sharedBy);
                        elements.add(element);
                    }
                }
            }
        }

        // This must be read before the offset advances below. Only the first page replaces the
        // shown list; later pages append to it.
        boolean appending = (mOffset > DEFAULT_OFFSET);

        // Every item the server sent is counted, including null elements and locally removed
        // copies that are skipped above.
        hasLoaded += searchResultList.size();

        if(hasLoaded < count){
            hasMore = true;
            mOffset += mPerPage; // move to next page
            // increase page size (to reduce networking hassle later)
            mPerPage = (int) Math.min(mPerPage * 1.5, MAX_PAGE_SIZE);
        } else {
            hasMore = false;
        }

        SearchResults results = new SearchResults();
        results.local        = false;
        results.sort         = false;
        results.hasMore      = hasMore;
        results.count        = count;
        results.contacts     = contacts;
        results.contentElements = elements;

        notifyResults(results, appending);
    }

    void testDelay() {
    }

    void processLocalResults(boolean immediate) {

        List<IContentElement> elements = new ArrayList<>();
        List<LegacyContact> contacts = new ArrayList<>();

        // No filter, search content elements and contact list
        if (TextUtils.isEmpty(mRawFilter)) {
            elements = searchFor(getSearchTerms());
            // Contacts match when their full name contains the whole term, case-insensitively, not
            // word by word as for content. Only confirmed contacts are kept.
            contacts = mContactsDAO.findAll();
            Iterator<LegacyContact> i = contacts.iterator();
            while (i.hasNext()) {
                LegacyContact c = i.next();
                // Remove if doesn't match on current search
                if (!c.getFullName().toLowerCase().contains(mCurrentSearchTerm.toLowerCase())) {
                    i.remove();
                } else if (c.getContactState() != LegacyContact.ContactState.CONFIRMED) {
                    i.remove();
                }
            }
        }
        // Filter, only pick correct objects and search for those
        else {
            // Index 1 always exists here, because updateRawFilter only keeps filters that split
            // into exactly two parts.
            String filterName = mRawFilter.split(":")[1];
            // Search for image filters
            if (filterName.equals(mContext.getString(R.string.search_filter_images))) {

                // Look for all items
                if (TextUtils.isEmpty(mCurrentSearchTerm))
                    elements.addAll(filterByItemType(DocumentFileType.IMAGE, mCEDao.findAll(ItemType.DOCUMENT)));
                // Look with search term
                else
                    elements.addAll(filterByItemType(DocumentFileType.IMAGE, searchFor(getSearchTerms(), ItemType.DOCUMENT)));
            }

            // Search for pdf filters
            else if (filterName.equals(mContext.getString(R.string.search_filter_pdfs))) {

                // Look for all items
                if (TextUtils.isEmpty(mCurrentSearchTerm))
                    elements.addAll(filterByItemType(DocumentFileType.PDF, mCEDao.findAll(ItemType.DOCUMENT)));
                // Look with search term
                else
                    elements.addAll(filterByItemType(DocumentFileType.PDF, searchFor(getSearchTerms(), ItemType.DOCUMENT)));
            }

            // Search for notes filters
            else if (filterName.equals(mContext.getString(R.string.search_filter_notes))) {

                // Look for all items
                if (TextUtils.isEmpty(mCurrentSearchTerm))
                    elements.addAll(mCEDao.findAll(ItemType.ARTICLE));
                    // Look with search term
                else
                    elements.addAll(searchFor(getSearchTerms(), ItemType.ARTICLE));
            }

            // Search for link filters
            else if (filterName.equals(mContext.getString(R.string.search_filter_links))) {

                // Look for all items
                if (TextUtils.isEmpty(mCurrentSearchTerm))
                    elements.addAll(mCEDao.findAll(ItemType.LINK));
                // Look with search term
                else
                    elements.addAll(searchFor(getSearchTerms(), ItemType.LINK));
            }

            // Search for folders filters
            else if (filterName.equals(mContext.getString(R.string.search_filter_folders))) {

                // Look for all items
                if (TextUtils.isEmpty(mCurrentSearchTerm))
                    elements.addAll(mCEDao.findAll(ItemType.FOLDER));
                    // Look with search term
                else
                    elements.addAll(searchFor(getSearchTerms(), ItemType.FOLDER));
            }

            // Search for contacts filters
            else if (filterName.equals(mContext.getString(R.string.search_filter_contacts)) ||
                    filterName.equals(mContext.getString(R.string.search_filter_person))) {

                // With no term, every confirmed contact matches, since any name contains the empty
                // string.
                contacts.addAll(mContactsDAO.findAll());
                Iterator<LegacyContact> i = contacts.iterator();
                while (i.hasNext()) {
                    LegacyContact c = i.next();
                    // Remove if doesn't match on current search
                    if (!c.getFullName().toLowerCase().contains(mCurrentSearchTerm.toLowerCase())) {
                        i.remove();
                    } else if (c.getContactState() != LegacyContact.ContactState.CONFIRMED) {
                        i.remove();
                    }
                }

            }
        }

        SearchResults results = new SearchResults();
        results.local           = true;
        results.hasMore         = false;
        results.immediate       = immediate;
        results.contacts        = contacts;
        results.contentElements = elements;

        notifyResults(results, false);
    }

    /**
     * Removes entries in place from the given list and returns that same list, so the list must be
     * mutable. Non-documents are always dropped.
     */
    private List<? extends IContentElement> filterByItemType(DocumentFileType fileType, List<? extends IContentElement> items) {
        Iterator<? extends IContentElement> i = items.iterator();
        while (i.hasNext()) {
            IContentElement item = i.next();
            if (!(item instanceof LegacyDocument && fileType.equals(((LegacyDocument) item).getFileType())))
                i.remove();
        }
        return items;
    }

    /**
     * Every run of characters other than a-z, A-Z, digits, umlauts and ß becomes one space. For
     * example, "x-ray, chest" gives "x", "ray", "chest". A leading disallowed character leaves an
     * empty first term.
     */
    private List<String> getSearchTerms() {

        // Remove all special chars, except for digits and umlauts
        String szAllowedCharacters = "[^a-zA-Z0-9öäü" + "ÖÄÜß" + "]+";
        String[] mSearchTerms = mCurrentSearchTerm.replaceAll(szAllowedCharacters, " ").split(" ");
        List<String> searchTerms = new ArrayList<>();
        for (String term : mSearchTerms)
            searchTerms.add(term.toLowerCase());
        return searchTerms;
    }

    /**
     * Results are concatenated per type in this order and are not deduplicated across types.
     */
    private List<IContentElement> searchFor(List<String> terms) {

        List<IContentElement> results = new ArrayList<>();

        results.addAll(searchFor(terms, ItemType.ARTICLE));
        results.addAll(searchFor(terms, ItemType.DOCUMENT));
        results.addAll(searchFor(terms, ItemType.LINK));
        results.addAll(searchFor(terms, ItemType.FOLDER));

        return results;
    }

    private List<IContentElement> searchFor(List<String> terms, ItemType objectType) {

        ArrayList<IContentElement> results = new ArrayList<>();

        // Terms are combined with AND: each term narrows the list, so an element must match every
        // term in its name.
        for (int i = 0; i < terms.size(); i++) {
            String searchTerm = terms.get(i);
            List<? extends IContentElement> newResults = mCEDao.searchInName(objectType, searchTerm);
            intersect(results, newResults, i == 0 ? true : false);
        }

        return results;
    }

    /**
     * The first term seeds the list. Later terms keep only elements also found for them, compared
     * by equals. Once the list is empty it stays empty.
     */
    private void intersect(List<IContentElement> resultList, List<? extends IContentElement> newResults, boolean firstRun) {
        if (resultList.isEmpty() && firstRun)
            resultList.addAll(newResults);
        else
            resultList.retainAll(newResults);
    }

    private void createFilterTypes() {
        addFilterType(mContext.getString(R.string.search_filter_images));
        addFilterType(mContext.getString(R.string.search_filter_pdfs));
        addFilterType(mContext.getString(R.string.search_filter_links));
        addFilterType(mContext.getString(R.string.search_filter_notes));
        addFilterType(mContext.getString(R.string.search_filter_folders));
        addFilterType(mContext.getString(R.string.search_filter_contacts));
        addFilterType(mContext.getString(R.string.search_filter_person));
    }

    /**
     * Processes the search term and sets the current search term and the raw filter term.
     * If there was no filter term, the raw filter term is reset.
     *
     * @param term The merged search term.
     */
    private void processSearchTerm(String term) {

        // Process filter and search terms individually
        reset();
        mCurrentSearchTerm = term.trim();
        StringBuilder sb = new StringBuilder(mCurrentSearchTerm);

        // Only a first word starting with the filter prefix is tried as a filter. Any other query
        // keeps the whole text as the term and clears the filter.
        if (mCurrentSearchTerm.startsWith(mContext.getString(R.string.search_filter_prefix))) {
            String[] splitTerms = mCurrentSearchTerm.split(" ");
            int start = 0;
            // If it's a filter
            updateRawFilter(splitTerms[0]);
            // With a valid filter the first word is dropped. A valid filter word followed by "foo
            // bar" gives the term "foo bar".
            if (!TextUtils.isEmpty(mRawFilter)) {
                sb = new StringBuilder();
                start = 1;
            }
            // Put rest of terms back into one search term
            if (start > 0 && splitTerms.length > 1) {
                for (int i = start; i < splitTerms.length; i++) {
                    sb.append(splitTerms[i]);
                    sb.append(" ");
                }
            }
            // Use internal term without the filter part
            mCurrentSearchTerm = sb.toString().trim();
        } else {
            // Clear raw filter
            updateRawFilter(null);
        }
    }

    /**
     * Cancelling with false lets a running local search finish, so its results can still reach the
     * listener. Remote work is cancelled too, because the local search replaces it.
     */
    private void _localSearch(boolean immediate) {
        // Don't start if we don't have anything to search for
        if (TextUtils.isEmpty(mCurrentSearchTerm) && TextUtils.isEmpty(mRawFilter)) {
            clearSearchAndNotify();
            return;
        }

        // Cancel old local search operations
        BackgroundExecutor.cancelAll(ID_LOCAL_SEARCH, false);
        cancelRemoteSearch();
        notifySearchStarted();
        processLocalResults(immediate);
    }

    /**
     * Sets the complete raw filter if the filter was valid.
     *
     * @param filter Filter term of the form "prefix:name", or null to clear.
     */
    private void updateRawFilter(String filter) {
        // Cleared first, so a rejected word never leaves the filter of an earlier query in place.
        mRawFilter = "";
        if (!TextUtils.isEmpty(filter)) {
            // Exactly one colon is accepted. split drops trailing empty parts, so a word ending in
            // a colon has one part and a word with two colons has three; both leave the filter
            // empty. The name must also be registered.
            String[] parts = filter.split(":");
            if (parts.length == 2) {
                String name = parts[1];
                if (mFilterTypes.contains(name))
                    mRawFilter = filter;
            }
        }
    }

    private void cancelRemoteSearch() {
        mBackend.cancelRequestByTag("request.search");
        BackgroundExecutor.cancelAll(ID_REMOTE_SEARCH, false);
    }

    /**
     * Restores the first page and the default page size, so a new query never continues an old
     * offset.
     */
    private void reset() {
        mCurrentSearchTerm = "";
        mRawFilter = "";
        mPerPage = mDefaultPageSize;
        mOffset = DEFAULT_OFFSET;

        hasLoaded = 0;
        hasMore = true;
    }

    /**
     * Only sizes above 30 are taken. The current page size changes only while it is still 30;
     * otherwise the new size applies from the next reset.
     */
    public void setDefaultPageSize(int size){
        if(size > DEFAULT_PER_PAGE){
            mDefaultPageSize = size;
            if(mPerPage == DEFAULT_PER_PAGE){
                mPerPage = mDefaultPageSize;
            }
        }
    }

    public CaltavioSearch nextPage(){
        return this;
    }
}
