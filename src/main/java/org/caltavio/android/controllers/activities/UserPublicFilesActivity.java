/*
 * Shows the files a contact shares publicly, in a list whose layout the user picks from a spinner.
 * Once the views are bound, afterViews sets up the toolbar, title and list, then fills the list
 * from one of two sources. For the signed-in user it uses shared items and their parent folders
 * from the local DAOs; for anyone else it uses the backend's public-files response. Both loaders
 * run off the main thread, sort the elements, push them onto the shared ContentElementContext and
 * post the adapter items back to the UI thread. Clicks open a folder or a detail screen and record
 * analytics, and going back pops the context entry.
 */
package org.caltavio.android.controllers.activities;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tonicartos.superslim.LayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.adapters.CaltavioItemAdapter;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.FolderContentDAO;
import org.caltavio.android.components.http.DefaultCaltavioAPI;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.interfaces.OnContentElementClickListener;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.SearchResult;
import org.caltavio.android.ui.custom.decoration.SimpleDividerItemDecoration;
import org.caltavio.android.utils.CaltavioFolderFirstNameComparator;
import org.caltavio.android.utils.Utils;
import org.caltavio.android.utils.ViewTypeHelper;

@EActivity(R.layout.activity_user_public_files)
public class UserPublicFilesActivity extends BaseViewTypeActivity {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.spinner_view_type)
    Spinner mViewTypeSpinner;

    @ViewById(R.id.list_public_files)
    RecyclerView mPublicFilesList;

    @App
    Caltavio mCaltavio;

    @Bean
    ContactsDAO mContactsDAO;

    @Bean
    ContentElementDAO mContentElementDAO;

    @Bean
    FolderContentDAO mFolderContentDAO;

    @Bean(DefaultCaltavioAPI.class)
    ICaltavioAPI mBackend;

    @Bean
    DefaultAnalytics mAnalytics;

    @Extra
    String contactId;

    @Extra
    String origin = "";

    private RecyclerView.ItemDecoration dividerDecoration;

    private LayoutManager mLayoutManager;
    private CaltavioItemAdapter mAdapter;

    @Bean
    ContentElementContext mContentElementContext;

    @AfterViews
    void afterViews() {
        // Without a contact id there is nothing to load, so the screen closes before any view is
        // set up.
        if (TextUtils.isEmpty(contactId)) {
            finish();
            return;
        }

        setupActionBar();

        // The contact may be missing from the local store; the toolbar then keeps its default
        // title.
        LegacyContact contact = mContactsDAO.findById(contactId);
        if (contact != null) {
            updateTitle(contact.getFullName());
        }

        // Must exist before setupList, which attaches it when the saved view type is the list
        // layout.
        dividerDecoration = new SimpleDividerItemDecoration(this);
        setupList();

        // Uses the local source when contactId equals the signed-in user's id, and the backend
        // otherwise.
        if (isCurrentUser()) {
            loadFilesOfCurrentUser();
        } else {
            loadFilesOfUser();
        }
    }

    @Override
    public String getViewTypeKey() {
        // Key this screen hands to the base class for storing its chosen view type.
        return "caltavio.preferences.public_files";
    }

    @ItemSelect(R.id.spinner_view_type)
    void onViewTypeChanged(boolean fromUser, int position) {
        // fromUser is false only for the nothing-selected callback, which leaves the saved view
        // type and the dividers unchanged. The spinner may report its first selection before the list
        // exists.
        if (fromUser && mAdapter != null) {
            saveViewType(position);

            // view type 1 is the list layout, which shows dividers
            if (getViewType() == ViewTypeHelper.LIST_VIEW_TYPE) {
                // Removing first keeps at most one copy of the divider attached when the list
                // layout is picked again.
                mPublicFilesList.removeItemDecoration(dividerDecoration);
                mPublicFilesList.addItemDecoration(dividerDecoration);
            } else {
                mPublicFilesList.removeItemDecoration(dividerDecoration);
            }

            mAdapter.changeViewType(getViewType());
        }
    }

    @Background
    void processMyPublicFiles() {

        // Runs on a background thread and reads only local data; contactId is not consulted here.
        List<IContentElement> items = mContentElementDAO.findShared(new ItemType[]{
                ItemType.ARTICLE, ItemType.DOCUMENT, ItemType.LINK
        }, false);

        // A set, so a folder that holds several shared items and compares equal across lookups is
        // listed once.
        Set<IContentElement> parents = new HashSet<>();

        for (IContentElement item : items) {
            parents.addAll(mFolderContentDAO.findParentFoldersFor(item.getUuid()));
        }

        List<IContentElement> allItems = new ArrayList<>();
        allItems.addAll(items);
        // Folders are appended after the items here, but the sort below decides the final order.
        allItems.addAll(parents);

        Collections.sort(allItems, new CaltavioFolderFirstNameComparator());

        List mrvItems = new ArrayList<>();
        for (IContentElement item : allItems) {
            mrvItems.add(Utils.mrvItemFromContentElement(item));
        }

        // The unconverted elements go onto the context stack so the click handler can read them
        // back later; onBackPressed pops this entry.
        mContentElementContext.push(allItems);

        final List finalMrvItems = mrvItems;

        // Adapter changes must happen on the UI thread, so only the finished list crosses over.
        runOnUiThread(() -> {
            mAdapter.setItems(finalMrvItems, -1, getViewType());
        });
    }

    @Background
    void processPublicFiles(JSONObject response) {
        Gson gson = new Gson();

        // The server's elements sit under the contents key and are parsed into SearchResults
        // through a Gson TypeToken, which keeps the generic element type.
        JSONArray jsonArray = response.optJSONArray("contents");

        Type type = new TypeToken<List<SearchResult>>() {
        }.getType();
        List<SearchResult> results = gson.fromJson(jsonArray.toString(), type);

        List<IContentElement> elements = new ArrayList<>();
        List mrvItems = new ArrayList<>();

        for (SearchResult result : results) {
            IContentElement element = result.getContentElement();
            // The same contact is looked up for every result, so every element gets the same
            // sharer, which is null when the contact is not stored locally.
            LegacyContact contact = mContactsDAO.findById(contactId);
            element.setShared(true);
            element.setSharedBy(contact);
            elements.add(element);
        }

        // Sorting before conversion keeps the adapter items and the pushed context list in the
        // same order.
        Collections.sort(elements, new CaltavioFolderFirstNameComparator());

        for (IContentElement element : elements) {
            mrvItems.add(Utils.mrvItemFromContentElement(element));
        }

        mContentElementContext.push(elements);

        final List finalMrvItems = mrvItems;

        runOnUiThread(() -> {
            mAdapter.setItems(finalMrvItems, -1, getViewType());
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back key, so it also pops the context entry; the
        // event is still passed on to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Pops the element list this screen pushed after loading, so the shared context stack
        // stays in step with the activity stack.
        mContentElementContext.pop();
        super.onBackPressed();
    }

    private void setupActionBar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void updateTitle(String contactName) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.ttl_public_files_of, contactName));
        }
    }

    private void setupList() {
        // Sets the spinner to the saved view type before the adapter is created.
        mViewTypeSpinner.setSelection(getViewType());

        mLayoutManager = new LayoutManager(this);
        mAdapter = new CaltavioItemAdapter(this);

        mAdapter.setOnContentElementClickListener(new OnContentElementClickListener() {

            @Override
            public void onContentElementClick(ItemType type, String uuid) {
                // Folders open in their own screen with a separate view-type key; for another
                // user's files the id goes through folderIdFix.
                if (type == ItemType.FOLDER) {
                    FolderActivity_.intent(UserPublicFilesActivity.this)
                            .folderId(folderIdFix(uuid)).viewTypeKey("caltavio.preferences.pyblic_files.folder.view").start();
                } else {
                    // Builds a new context entry from the current one without FOLDER and
                    // FOLDER_CONTENT elements, and pushes it before the detail screen opens on the
                    // clicked uuid.
                    List<IContentElement> contentElements = new ArrayList<>();
                    for (IContentElement element : mContentElementContext.getContentElements()) {
                        if (element.getObjectType() != ItemType.FOLDER && element.getObjectType() != ItemType.FOLDER_CONTENT) {
                            contentElements.add(element);
                        }
                    }

                    mContentElementContext.push(contentElements);
                    AllFilesDetailActivity_.intent(UserPublicFilesActivity.this).selectedUUID(uuid).start();
                }

                overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);

                // Records where the user came from: origin "Contacts" and contactId "42" give
                // "Contacts > Public Files > 42", while an empty origin leaves "Public Files >
                // 42".
                String screen = "Public Files > " + contactId;
                if (!TextUtils.isEmpty(origin)) {
                    screen = origin + " > " + screen;
                }

                mAnalytics.trackItemSelection(screen, type.asString(), uuid);
            }

            @Override
            public boolean onContentElementLongClick(ItemType type, String uuid) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

        // Dividers are attached only for the list layout, matching what onViewTypeChanged does on
        // later changes.
        if (getViewType() == ViewTypeHelper.LIST_VIEW_TYPE) {
            mPublicFilesList.addItemDecoration(dividerDecoration);
        }

        mPublicFilesList.setLayoutManager(mLayoutManager);
        mPublicFilesList.setAdapter(mAdapter);
    }

    private void loadFilesOfUser() {
        // Only a successful response is processed; failures are left to the default handler.
        mBackend.publicFiles(contactId, new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Returns at once, because the parsing runs on a background thread.
                processPublicFiles(response);
            }
        });
    }

    private void loadFilesOfCurrentUser() {
        processMyPublicFiles();
    }

    private boolean isCurrentUser() {
        // Calls equals on the current user's id, so that id must be non-null when this runs.
        return mCaltavio.getCurrentUserId().equals(contactId);
    }

    private String folderIdFix(String folderId) {
        if (isCurrentUser()) {
            return folderId;
        }

        // Another user's folder ids get the shr- prefix, so "abc" becomes "shr-abc"; the current
        // user's ids pass through unchanged.
        return "shr-" + folderId;
    }

}
