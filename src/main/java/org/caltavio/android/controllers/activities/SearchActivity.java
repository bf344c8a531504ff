/*
 * Runs the search screen. A query can come from typing (debounced by 200 ms), from the filter
 * buttons, or from launch extras. Each query goes to CaltavioSearch, whose listener callbacks
 * drive the progress panel, the delayed offline and retry buttons, and the results list. Each page
 * of results is turned into MRVItem rows for a CaltavioItemAdapter, with optional sorting and
 * external-search rows added. Scrolling past about a third of the list asks for the next page,
 * which is appended. Result elements are also kept in ContentElementContext. A new level is pushed
 * before a detail screen opens, the context is popped back to its first level on resume, and it is
 * cleared on finish.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tonicartos.superslim.LayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.caltavio.android.R;
import org.caltavio.android.adapters.CaltavioItemAdapter;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.search.CaltavioSearch;
import org.caltavio.android.components.search.SearchResults;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.interfaces.ISearchListener;
import org.caltavio.android.interfaces.OnContentElementClickListener;
import org.caltavio.android.interfaces.OnLoadingClickListener;
import org.caltavio.android.interfaces.OnCaltavioItemClickListener;
import org.caltavio.android.models.ExternalSearchProvider;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyArticle;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.LegacyLink;
import org.caltavio.android.models.MRVItem;
import org.caltavio.android.models.SearchResult;
import org.caltavio.android.utils.Utils;
import org.caltavio.android.views.RoundedDrawable;

/**
 * AndroidAnnotations generates a SearchActivity_ subclass that injects the beans, views and extras
 * below before afterViews runs; this activity itself starts other screens through their generated
 * underscore classes.
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseViewTypeActivity {

    private static final String LTAG = "SearchActivity";

    /**
     * Holds at most one pending debounced search. Query changes, explicit searches, filters and
     * clearSearch all remove its callbacks first, so only the most recent pending query can still
     * run.
     */
    protected Handler mTypingHandler = new Handler();

    /**
     * True while the floating search bar has focus; navigateBack uses it so the first back press
     * only clears focus.
     */
    protected boolean hasFocus = false;
    @Bean
    CaltavioSearch mCaltavioSearch;
    @Bean
    Caltavio mCaltavio;
    @Bean
    DefaultAnalytics mAnalytics;
    @Bean
    ContentElementDAO mContentElementDAO;
    @Bean
    ContentElementContext mContentElementContext;
    /**
     * Created in afterViews and null before then, which is why onViewTypeChanged checks it before
     * use.
     */
    protected CaltavioItemAdapter mAdapter;
    @ViewById(R.id.rv_search_results)
    RecyclerView mSearchResultsView;
    @ViewById(R.id.search_progress)
    View mProgressContainer;
    @ViewById(R.id.ll_person_search_layout)
    View mFilterContainer;
    @ViewById(R.id.bar_header_container)
    View mHeaderContainer;
    @ViewById(R.id.bar_offline_status)
    View mOfflineStatusBar;
    @ViewById(R.id.sp_search_view_type)
    Spinner mViewTypeSpinner;
    @ViewById(R.id.gl_colleagues)
    GridLayout mGridLayout;
    @ViewById(R.id.tv_search_results_count)
    TextView mSearchResultsCount;
    @ViewById(R.id.btn_search_offline)
    TextView mOfflineSearchButton;
    @ViewById(R.id.search_view)
    FloatingSearchView mSearchView;
    @ViewsById({R.id.iv_colleague_image1})
    List<ImageView> mColleagueImages;
    @ViewsById({R.id.tv_colleague_text1})
    List<TextView> mColleagueTexts;
    @ViewsById({R.id.tv_colleague_description_a_1})
    List<TextView> mColleagueDescriptions1;
    @ViewsById({R.id.tv_colleague_description_b_1})
    List<TextView> mColleagueDescriptions2;
    @ViewsById({R.id.cardView})
    List<View> mColleagueGroups;
    /**
     * If initialSearch arrives with both initialSearchType and initialSearchId, onResume opens
     * that item directly. If it arrives without both, it is run as filter text. All three are
     * nulled after use so that resuming does not repeat them.
     */
    @Extra
    String initialSearch;
    @Extra
    String initialSearchId;
    @Extra
    String initialSearchType;
    private LayoutManager mLayoutManager;
    /**
     * Holds the delayed tasks that reveal the offline-search button or the slow-request buttons.
     * Arriving results and clearSearch cancel it, so the buttons appear only when nothing has come
     * back within 3 s.
     */
    private Handler mOfflineSearchHandler = new Handler();
    private AutoLoadScrollListener mOnScrollListener = new AutoLoadScrollListener();
    /**
     * Keeps the offline bar from reappearing for every page of local results; it is reset once a
     * non-local result arrives.
     */
    private boolean hasShownOfflineMessage = false;
    /**
     * Last count shown, kept so onResume can decrement it by one when a file removed elsewhere is
     * hidden.
     */
    protected int lastResultsCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With translucent system bars the content draws under them, which is why the search view
        // and the adapter are padded by the status and navigation bar heights in afterViews.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A UUID recorded in Caltavio marks a file removed on another screen. Its row is hidden
        // and the count drops by one, for example 12 becomes 11. The UUID is then reset to null so
        // a later resume does not subtract again.
        String uuid = mCaltavio.getLastRemovedUUID();
        if(!TextUtils.isEmpty(uuid)) {
            mAdapter.hideRemovedFile(uuid);
            updateResultsCount(lastResultsCount - 1);
            mCaltavio.setLastRemovedUUID(null);
        }

        // Drops any levels pushed while a detail screen was open, leaving only the first level of
        // elements.
        mContentElementContext.popToFirst();

        if(!TextUtils.isEmpty(initialSearch)) {
            // Missing type or id means initialSearch is plain query text and goes through filter.
            if(TextUtils.isEmpty(initialSearchType) || TextUtils.isEmpty(initialSearchId)) {
                filter(initialSearch);
                initialSearch = null;
            } else {
                // Lower-casing lets "Folder" or "FOLDER" match. An unknown type opens nothing, but
                // the extras are still cleared below.
                switch (initialSearchType.toLowerCase()) {
                    case "folder":
                        navigateToFolder(initialSearchId);
                        break;
                    case "article":
                        // Builds a placeholder holding only the id. Ids beginning with "shr-" are
                        // marked shared with an empty LegacyContact as the sharer. The placeholder
                        // is pushed as a one-element level, so the detail screen opens on exactly
                        // this item.
                        IContentElement article = new LegacyArticle();
                        article.setUuid(initialSearchId);
                        article.setShared(initialSearchId.startsWith("shr-"));
                        if (article.isShared()) article.setSharedBy(new LegacyContact());
                        mContentElementContext.push(Collections.singletonList(article));
                        navigateToContentElement(initialSearchId);
                        break;
                    case "document":
                        IContentElement document = new LegacyDocument();
                        document.setUuid(initialSearchId);
                        document.setShared(initialSearchId.startsWith("shr-"));
                        if (document.isShared()) document.setSharedBy(new LegacyContact());
                        mContentElementContext.push(Collections.singletonList(document));
                        navigateToContentElement(initialSearchId);
                        break;
                    case "link":
                        IContentElement link = new LegacyLink();
                        link.setUuid(initialSearchId);
                        link.setShared(initialSearchId.startsWith("shr-"));
                        if (link.isShared()) link.setSharedBy(new LegacyContact());
                        mContentElementContext.push(Collections.singletonList(link));
                        navigateToContentElement(initialSearchId);
                        break;
                    case "user":
                        // No display name comes with the extras, so the profile opens with an
                        // empty title.
                        openContactActivity(initialSearchId, "");
                        break;
                }

                initialSearchType = null;
                initialSearchId = null;

            }
        }

    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void finish() {
        // Resets the shared removed-file marker and the element context so the next search screen
        // starts from a clean state.
        mCaltavio.setLastRemovedUUID(null);
        mContentElementContext.clear();
        super.finish();
    }

    @AfterViews
    protected void afterViews() {
        // Restores the stored list layout choice; this selection can fire onViewTypeChanged, which
        // is why the adapter is null-checked there.
        mViewTypeSpinner.setSelection(getViewType());

        // Page size scales with screen height; see getDefaultPageSize for a worked value.
        final int pageSize = getDefaultPageSize();
        mCaltavioSearch.setDefaultPageSize(pageSize);
        mCaltavioSearch.setSearchResultsListener(new ISearchListener() {
            @Override
            public void onSearchResults(SearchResults results, boolean append) {
                Log.d(LTAG, "On Search Results: " + results.getCount() + " append: " + append);
                processSearchResults(results, append);
            }

            @Override
            public void onSearchStarted() {
                Log.d(LTAG, "on search started");
                showProgressContainer();
            }

            @Override
            public void onSearchResumed() {
                Log.d(LTAG, "on search resumed");
                mAdapter.displayLoadingIndicator(getString(R.string.lbl_load_more_data), null, null, null);
                mOfflineSearchHandler.removeCallbacksAndMessages(null);
                mOfflineSearchHandler.postDelayed(new ShowSlowRequestButtons(), 3000);
            }

            @Override
            public void onSearchStopped() {
                Log.d(LTAG, "on search stopped");
                clearSearch();
            }
        });

        mSearchResultsView.addOnScrollListener(mOnScrollListener);

        // Top padding equal to the status bar height keeps the bar's contents below the
        // translucent status bar.
        mSearchView.setPadding(0, getStatusBarHeight(), 0, 0);
        mSearchView.setDimBackground(false);
        mSearchView.setOnHomeActionClickListener(this::navigateBack);
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                onFocusGained();
            }

            @Override
            public void onFocusCleared() {
                onFocusLost();
            }
        });
        // Debounce: each text change cancels the pending search and schedules a new one 200 ms
        // later. Typing "abc" quickly therefore runs a single search for "abc" rather than three.
        mSearchView.setOnQueryChangeListener((oldQuery, newQuery) -> {
            mTypingHandler.removeCallbacksAndMessages(null);
            mTypingHandler.postDelayed(new SearchRunnable(newQuery), 200);
        });
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String searched) {
              search(searched);
            }

            // Suggestion taps are deliberately ignored here.
            @Override
            public void onSuggestionClicked(SearchSuggestion suggestion) {

            }
        });
        mLayoutManager = new LayoutManager(this);
        mAdapter = new CaltavioItemAdapter(this);
        mAdapter.setOnContentElementClickListener(new OnContentElementClickListener() {
            @Override
            public void onContentElementClick(ItemType itemType, String id) {
                if (itemType == ItemType.FOLDER) {
                    navigateToFolder(id);
                } else {
                    // Before opening a non-folder item, a new context level is pushed holding only
                    // the current elements whose type is neither FOLDER nor FOLDER_CONTENT. The
                    // detail screen then sees only those elements.
                    List<IContentElement> containerlessContentElements = new ArrayList<>();
                    for (IContentElement contentElement : mContentElementContext.getContentElements()) {
                        if (contentElement.getObjectType() != ItemType.FOLDER && contentElement.getObjectType() != ItemType.FOLDER_CONTENT) {
                            containerlessContentElements.add(contentElement);
                        }
                    }
                    mContentElementContext.push(containerlessContentElements);
                    navigateToContentElement(id);
                    afterContentElementClicked(itemType, id);
                }
            }

            @Override
            public boolean onContentElementLongClick(ItemType itemType, String uuid) {
                // Returning true consumes the long press without any action.
                return true;
            }
        });

        mAdapter.setOnCaltavioItemClickListener(new OnCaltavioItemClickListener() {
            @Override
            public void onItemClick(MRVItem item) {
                // Only contact and external-search rows react to a tap; other item types fall
                // through.
                switch (item.type) {
                    case CONTACT:
                        openContactActivity(item.uuid, item.contactName);
                        break;
                    case EXTERNAL_SEARCH:
                        startExternalSearch(item.uuid);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(MRVItem item) {
                return false;
            }
        });

        mSearchResultsView.setLayoutManager(mLayoutManager);
        mSearchResultsView.setAdapter(mAdapter);

        // Runs on every layout pass. It sets the header height to the status bar height plus the
        // search query section height plus 36 dp. It then pads the list by the header's measured
        // height and the navigation bar height, so rows are not hidden under the overlaid header.
        // getHeight reflects the last completed layout, so changed params show up on a later pass.
        mSearchView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int actionBarHeight = mSearchView.findViewById(R.id.search_query_section).getHeight();
            mHeaderContainer.getLayoutParams().height = getStatusBarHeight() + actionBarHeight + Utils.dpToPx(36);
            mHeaderContainer.setPadding(0, 0, 0, 0);
            int headerHeight = mHeaderContainer.getHeight();
            mAdapter.setTopPadding(headerHeight);
            mAdapter.setBottomPadding(getNavigationBarHeight());
        });

        showContactSuggestions();
    }

    /**
     * Each button runs filter with the shared filter prefix plus its type word; an id not listed
     * is ignored.
     */
    @Click({R.id.btn_filter_contacts, R.id.btn_filter_notes, R.id.btn_filter_images, R.id.btn_filter_links, R.id.btn_filter_documents, R.id.btn_filter_folders})
    void onFilter(View v) {
        switch (v.getId()) {
            case R.id.btn_filter_contacts:
                filter(getString(R.string.search_filter_prefix)+getString(R.string.search_filter_contacts));
                break;
            case R.id.btn_filter_documents:
                filter(getString(R.string.search_filter_prefix)+getString(R.string.search_filter_pdfs));
                break;
            case R.id.btn_filter_folders:
                filter(getString(R.string.search_filter_prefix)+getString(R.string.search_filter_folders));
                break;
            case R.id.btn_filter_images:
                filter(getString(R.string.search_filter_prefix)+getString(R.string.search_filter_images));
                break;
            case R.id.btn_filter_links:
                filter(getString(R.string.search_filter_prefix)+getString(R.string.search_filter_links));
                break;
            case R.id.btn_filter_notes:
                filter(getString(R.string.search_filter_prefix)+getString(R.string.search_filter_notes));
                break;
        }
    }

    @Click(R.id.btn_search_offline)
    void onOfflineSearch() {
        // Reruns the current search text against local data only.
        mCaltavioSearch.lookFor(mCaltavioSearch.getSearchText()).localSearch();
    }

    @Click(R.id.bar_offline_status)
    void onSystemMessageBarClick() {
        hideOfflineStatusbar();
    }

    @Click(R.id.rl_person_search)
    void onPersonFilterClick() {
        filter(getString(R.string.search_filter_prefix)+getString(R.string.search_filter_person));
    }

    @Click
    void onSuggestionClick(View v) {
        openContactFromTag(v.getTag());
    }

    @ItemSelect(R.id.sp_search_view_type)
    void onViewTypeChanged(boolean selected, int position) {
        // The spinner may report its first selection before the list exists.
        if (selected && mAdapter != null) {
            saveViewType(position);
            mAdapter.changeViewType(getViewType());
        }
    }

    /**
     * AndroidAnnotations posts calls to this method onto the UI thread.
     */
    @UiThread
    void setTextToFilterView(TextView v, String text) {
        v.setText(text);
    }

    @UiThread
    void loadContactInPosition(final LegacyContact contact, final int position) {
        // Fetches the avatar through the shared Volley ImageLoader. Volley first calls onResponse
        // at once with a cached bitmap or with null, then again when loading ends. The null check
        // skips the empty call, and a slot is filled only once a bitmap exists. Load errors leave
        // the slot as it is.
        final ImageLoader imageLoader = DefaultCaltavioAPI_.getInstance_(this).getVolleyImageLoader();
        imageLoader.get(contact.getAvatarUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    // The tag carries the contact so that onSuggestionClick can open its profile
                    // from the tapped card.
                    mColleagueGroups.get(position).setTag(contact);
                    mColleagueImages.get(position).setImageDrawable(new RoundedDrawable(response.getBitmap()));
                    mColleagueTexts.get(position).setText(contact.getFullName());
                    mColleagueDescriptions1.get(position).setText(contact.getDesc1());
                    mColleagueDescriptions2.get(position).setText(contact.getDesc2());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @UiThread
    void showContactSuggestions() {
        // Suggestions are stored as a JSON list of SearchResult under this key; an empty string
        // means there are none.
        String suggestions = PreferenceManager.getDefaultSharedPreferences(this).getString("caltavio.preferences.contact.suggestions", "");
        if (!TextUtils.isEmpty(suggestions)) {
            Type listType = new TypeToken<List<SearchResult>>() {
            }.getType();
            Gson gson = new Gson();
            List<SearchResult> suggestList = gson.fromJson(suggestions.toString(), listType);

            int suggestSize = suggestList.size();
            // Removes from the front until the grid has one child per suggestion plus the last
            // child, which is never removed. The view lists are trimmed in step so their indices
            // match the remaining slots.
            while ((mGridLayout.getChildCount() - 1) > suggestSize) {
                mGridLayout.removeViewAt(0);
                mColleagueImages.remove(0);
                mColleagueTexts.remove(0);
                mColleagueDescriptions1.remove(0);
                mColleagueDescriptions2.remove(0);
                mColleagueGroups.remove(0);
            }

            // Each suggested contact is saved before its slot is filled, and slot i relies on the
            // view lists having been trimmed in step with the grid above.
            for (int i = 0; i < suggestList.size(); i++) {
                LegacyContact contact = suggestList.get(i).getContact();
                contact.save();
                loadContactInPosition(contact, i);
            }
        } else {
            // With no suggestions, every grid child except the last is removed.
            while (mGridLayout.getChildCount() > 1) {
                mGridLayout.removeViewAt(0);
            }
        }

    }

    protected void search(String query) {
        // An explicit search cancels any pending debounced search, so a half-typed query cannot
        // run after this one.
        mSearchView.showProgress();
        mTypingHandler.removeCallbacksAndMessages(null);
        mCaltavioSearch.lookFor(query).go();
    }

    protected void navigateBack() {
        // Back works in stages: it first clears focus, then clears a non-empty query, and only on
        // an empty query does it finish. Text holding only spaces, such as the trailing space
        // added by filter, counts as empty after trim.
        if (hasFocus) {
            mSearchView.clearSearchFocus();
        } else {
            if (!TextUtils.isEmpty(mCaltavioSearch.getSearchText().trim())) {
                clearSearch();
            } else {
                finish();
            }
        }
    }

    protected void onFocusGained() {
        hasFocus = true;
        mSearchView.hideProgress();
    }

    protected void onFocusLost() {
        // On losing focus, an empty query restores the hint as the bar title; otherwise the query
        // is written back with a trailing space.
        String search = mCaltavioSearch.getSearchText();
        if (TextUtils.isEmpty(search)) {
            mSearchView.setSearchBarTitle(getString(R.string.search_hint));
        } else {
            mSearchView.setSearchText(search + " ");
        }
        hasFocus = false;
    }

    protected void filter(String query) {
        // The query runs immediately. Pending callbacks are removed after the text is set, so any
        // debounced search that the text change queued is dropped.
        mSearchView.setSearchFocused(true);
        mSearchView.showProgress();
        mSearchView.setSearchText(query + " ");
        mTypingHandler.removeCallbacksAndMessages(null);
        mCaltavioSearch.lookFor(query).go();

        EditText tv = mSearchView.findViewById(R.id.search_bar_text);
        if (tv != null) {
            // Moves the cursor to the end after 50 ms, once the field has applied the new text.
            tv.postDelayed(() -> tv.setSelection(tv.getText().length()), 50);
        }
    }

    protected void clearSearch() {
        // Returns to the filter panel, cancels both handlers so no late search or button appears,
        // resets the search state and empties the list.
        hideSearchResultsContainer();
        hideProgressContainer();
        mTypingHandler.removeCallbacksAndMessages(null);
        mOfflineSearchHandler.removeCallbacksAndMessages(null);
        mCaltavioSearch.clear();
        mSearchView.hideProgress();
        mSearchView.setSearchText("");
        mAdapter.setItems(null);
    }

    @UiThread
    protected void showSlowResultsButtons() {
        // Left button retries the remote search and right button searches offline, both through
        // mOnLoadingClickListener.
        mAdapter.displayLoadingIndicator(getString(R.string.lbl_load_more_data), getString(R.string.lbl_retry_search),
                getString(R.string.lbl_search_offline), mOnLoadingClickListener);
    }


    @UiThread
    protected void showProgressContainer() {
        // Swaps the filter panel for the spinner and restarts the 3 s timer that reveals the
        // offline-search button if no result has arrived by then.
        mFilterContainer.setVisibility(View.GONE);
        mProgressContainer.setVisibility(View.VISIBLE);

        mOfflineSearchHandler.removeCallbacksAndMessages(null);
        mOfflineSearchButton.setVisibility(View.INVISIBLE);
        mOfflineSearchHandler.postDelayed(new ShowOfflineSearchRunnable(), 3000);
    }

    @UiThread
    protected void hideProgressContainer() {
        mOfflineSearchButton.setVisibility(View.INVISIBLE);
        mProgressContainer.setVisibility(View.GONE);
    }

    private void hideSearchResultsContainer() {
        mHeaderContainer.setVisibility(View.GONE);
        mSearchResultsView.setVisibility(View.GONE);
        mFilterContainer.setVisibility(View.VISIBLE);
        mOfflineStatusBar.setVisibility(View.GONE);
    }

    private void showSearchResultsContainer() {
        mHeaderContainer.setVisibility(View.VISIBLE);
        mSearchResultsView.setVisibility(View.VISIBLE);
        mFilterContainer.setVisibility(View.GONE);
    }

    /**
     * Records that the bar was shown, so processSearchResults does not show it again for later
     * local pages.
     */
    private void showOfflineStatusbar() {
        mOfflineStatusBar.setVisibility(View.VISIBLE);
        hasShownOfflineMessage = true;
    }

    private void hideOfflineStatusbar() {
        mOfflineStatusBar.setVisibility(View.GONE);
    }

    private void navigateToFolder(String id) {
        // Opens the folder screen with the id passed through folderIdFix.
        FolderActivity_.intent(this).folderId(folderIdFix(id)).start();
        overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
    }

    // Folders not known locally are treated as shared folders
    private String folderIdFix(String id) {
      // Example: id "42" with no local FOLDER record becomes "shr-42", while a locally known "42"
      // stays "42".
      return mContentElementDAO.findById(ItemType.FOLDER, id) == null ? "shr-" + id : id;
    }

    private void navigateToContentElement(String uuid) {
        AllFilesDetailActivity_.intent(this).selectedUUID(uuid).start();
        overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
    }

    private void openContactFromTag(@Nullable Object tag) {
        // Tags come from loadContactInPosition; any tag that is not a LegacyContact is ignored.
        if (tag != null && LegacyContact.class.isInstance(tag)) {
            LegacyContact contact = (LegacyContact) tag;
            openContactActivity(contact.getUuid(), contact.getFullName());
        }
    }

    private void openContactActivity(String uuid, String name) {
        UserProfileActivity_.intent(this).title(name).contactId(uuid).start();
        overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
    }

    private void startExternalSearch(String providerString) {
        // Item uuids for external rows are set from enum name(), so valueOf reads them back; a
        // name with no matching constant makes valueOf throw IllegalArgumentException.
        ExternalSearchProvider provider = ExternalSearchProvider.valueOf(providerString);
        String searchUri = provider.getSearchUrl(mCaltavioSearch.getCurrentSearchTerm());
        // A provider with no URL for the current term opens nothing.
        if (!TextUtils.isEmpty(searchUri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(searchUri));
            startActivity(intent);
        }
    }

    protected void processSearchResults(SearchResults results, boolean append) {
        // A result has arrived, so the pending offline and slow-request buttons are cancelled.
        mOfflineSearchHandler.removeCallbacksAndMessages(null);

        List<MRVItem> mrvItems = new ArrayList<>();
        if (results.contentElements != null) {
            // Appended pages are added to the stored elements and a fresh query replaces them,
            // keeping the context in step with the adapter rows.
            if (append) {
                mContentElementContext.appendContentElements(0, results.contentElements);
            } else {
                mContentElementContext.setContentElements(results.contentElements);
            }
            for (IContentElement contentElement : results.contentElements) {
                MRVItem item = Utils.mrvItemFromContentElement(contentElement);
                mrvItems.add(item);
            }
        }

        if (results.contacts != null) {
            for (LegacyContact contact : results.contacts) {
                MRVItem item = new MRVItem();
                // Organizations are listed under their organization name and people under their
                // full name.
                if (contact.isOrganization()) {
                    item.contactName = contact.getOrganizationName();
                } else {
                    item.contactName = contact.getFullName();
                }
                item.contactDesc1 = contact.getDesc1();
                item.contactDesc2 = contact.getDesc2();
                item.type = MRVItem.MRVItemType.CONTACT;
                item.uuid = contact.getUuid();
                item.createdAt = new Date().getTime();
                item.icon = R.drawable.ic_person_black_24dp;
                // Only confirmed and pending contacts get a secondary icon; any other state leaves
                // it unset.
                if (contact.getContactState() == LegacyContact.ContactState.CONFIRMED) {
                    item.secondaryIcon = R.drawable.ic_baseline_contacts_24;
                } else if (contact.getContactState() == LegacyContact.ContactState.PENDING_INCOMING) {
                    item.secondaryIcon = R.drawable.ic_person_add_black_24dp;
                } else if (contact.getContactState() == LegacyContact.ContactState.PENDING_OUTGOING) {
                    item.secondaryIcon = R.drawable.ic_person_waiting_grey600_24dp;
                }
                item.thumbnailUrl = contact.getAvatarUrl();
                mrvItems.add(item);
            }
        }

        if (results.sort) {
            // Items without text, such as contacts, keep their places; only items with text are
            // sorted into the remaining slots. Texts that differ only in case are
            // ordered by the first differing char, with the higher code first: "apple" (97) sorts
            // before "Apple" (65).
            List<Integer> textSlots = new ArrayList<>();
            List<MRVItem> textItems = new ArrayList<>();
            for (int i = 0; i < mrvItems.size(); i++) {
                MRVItem candidate = mrvItems.get(i);
                if (candidate != null && candidate.text != null) {
                    textSlots.add(i);
                    textItems.add(candidate);
                }
            }
            Collections.sort(textItems, (o1, o2) -> {
                int res = o1.text.compareToIgnoreCase(o2.text);
                if(res == 0) {
                    // Equal ignoring case: order by the exact characters
                    for(int i = 0; i < o1.text.length(); i++) {
                        if(o1.text.charAt(i) > o2.text.charAt(i)) {
                            res = -1;
                            break;
                        }
                        if(o1.text.charAt(i) < o2.text.charAt(i)) {
                            res = 1;
                            break;
                        }
                    }
                }
                return res;
            });
            // Writes the sorted items back into the text slots in order. Example: ["b", contact,
            // "a"] has text slots 0 and 2 and becomes ["a", contact, "b"].
            for (int i = 0; i < textSlots.size(); i++) {
                mrvItems.set(textSlots.get(i), textItems.get(i));
            }
        }

        String personFilter = getString(R.string.search_filter_prefix)+getString(R.string.search_filter_person);
        String contactFilter = getString(R.string.search_filter_prefix)+getString(R.string.search_filter_contacts);

        // External rows are added only when all of these hold: the results are local or the last
        // page, the term is non-empty, and the raw filter is neither the person nor the contact
        // filter. Example: remote results with more pages to come get no external rows until the
        // final page.
        boolean hasSearchTerm = !TextUtils.isEmpty(mCaltavioSearch.getCurrentSearchTerm());
        boolean eligibleForExternalSearch = results.local || !results.hasMore;
        eligibleForExternalSearch &= hasSearchTerm && !mCaltavioSearch.getRawFilter().equals(personFilter);
        eligibleForExternalSearch &= hasSearchTerm && !mCaltavioSearch.getRawFilter().equals(contactFilter);

        if (eligibleForExternalSearch) {

            MRVItem external1 = new MRVItem();
            external1.text = getString(R.string.search_lbl_external_pubmed);
            external1.icon = R.drawable.ic_logo_pubmed_small;
            external1.type = MRVItem.MRVItemType.EXTERNAL_SEARCH;
            // The enum name stored as uuid is what startExternalSearch reads back with valueOf.
            external1.uuid = ExternalSearchProvider.PUBMED.name();
            MRVItem external2 = new MRVItem();
            external2.text = getString(R.string.search_lbl_external_g_scholar);
            external2.icon = R.drawable.ic_logo_g_scholar_small;
            external2.type = MRVItem.MRVItemType.EXTERNAL_SEARCH;
            external2.uuid = ExternalSearchProvider.GOOGLE_SCHOLAR.name();
            MRVItem external3 = new MRVItem();
            external3.text = getString(R.string.search_lbl_external_khresmoi);
            external3.icon = R.drawable.ic_logo_khresmoi_small;
            external3.type = MRVItem.MRVItemType.EXTERNAL_SEARCH;
            external3.uuid = ExternalSearchProvider.KHRESMOI.name();
            mrvItems.add(external1);
            mrvItems.add(external2);
            mrvItems.add(external3);
        }

        hideProgressContainer();

        updateResultsCount(results.getCount());
        // Local results leave the scroll listener in its loading state, so local lists never
        // request a next page. Remote results re-enable paging.
        mOnScrollListener.setLoading(results.local);
        mSearchView.hideProgress();
        if (append) {
            mAdapter.appendItems(mrvItems);
        } else {
            mAdapter.setItems(mrvItems, -1, getViewType());
        }
        showSearchResultsContainer();

        // The offline bar appears only for immediate local results not yet announced. Any remote
        // result resets the flag and hides the bar.
        if(results.local && results.immediate && !hasShownOfflineMessage) {
            showOfflineStatusbar();
        } else if(!results.local) {
            hasShownOfflineMessage = false;
            hideOfflineStatusbar();
        }

    }

    protected void updateResultsCount(int count) {
        lastResultsCount = count;
        // The count is passed twice: once to pick the plural form and once as the format argument.
        mSearchResultsCount.setText(getResources().getQuantityString(R.plurals.search_results_found, count, count));
    }

    /**
     * Captures the query at the moment of the change, so the delayed search runs that text even if
     * the field changes later.
     */
    private class SearchRunnable implements Runnable {
        private final String mQuery;

        public SearchRunnable(String query) {
            mQuery = query;
        }

        @Override
        public void run() {
            search(mQuery);
        }
    }

    private int getDefaultPageSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Counts how many 48 dp rows fit the screen height and triples that number. Example: a
        // 1920 px screen with dpToPx(48) giving 144 px fits 13 rows, for a page size of 39.
        return (metrics.heightPixels / Utils.dpToPx(48)) * 3;
    }

    private class AutoLoadScrollListener extends RecyclerView.OnScrollListener {

        /**
         * While true, further scrolls request nothing. It is set on each request and is reset only
         * by processSearchResults, from results.local.
         */
        private boolean loading = false;

        void setLoading(boolean loading) {
            this.loading = loading;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (loading) {
                return;
            }
            int currentItems = mLayoutManager.getItemCount();
            int firstVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            // Example: 100 items with item 35 the first fully visible gives 35 and triggers a
            // load. With 0 items the double division yields NaN rather than throwing, and the
            // count check below blocks the load.
            double completedSection = ((double) firstVisibleItem / currentItems) * 100;
            // Load the next page once a third of the list has been scrolled past
            if (currentItems > 0 && completedSection >= 35) {
                loading = true;
                // The next-page request is posted so it runs after the current scroll callback
                // returns.
                mSearchResultsView.post(() -> mCaltavioSearch.nextPage().go());
            }
        }
    }

    /**
     * Hook called after a non-folder element is opened; it does nothing here.
     */
    protected void afterContentElementClicked(ItemType itemType, String id) {

    }


    /**
     * Handles the slow-request row: the left button repeats the remote search and the right button
     * runs the offline search.
     */
    protected OnLoadingClickListener mOnLoadingClickListener = new OnLoadingClickListener() {
        @Override
        public void onLeftButtonClick() {
            mCaltavioSearch.remoteSearch();
        }

        @Override
        public void onRightButtonClick() {
            onOfflineSearch();
        }
    };

    @Override
    public String getViewTypeKey() {
        // Preference key under which this screen's chosen view type is stored.
        return "caltavio.preferences.search.view";
    }

    /**
     * Posted 3 s after a search starts and cancelled when results arrive, so the offline button
     * appears only for slow searches.
     */
    private class ShowOfflineSearchRunnable implements Runnable {
        @Override
        public void run() {
            mOfflineSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted 3 s after a next-page search resumes; it replaces the plain loading row with the
     * retry and offline buttons.
     */
    private class ShowSlowRequestButtons implements Runnable {
        @Override
        public void run() {
            showSlowResultsButtons();
        }
    }
}
