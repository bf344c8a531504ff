/*
 * Lets the user pick content elements (articles, documents, links and/or folders) loaded through
 * ContentElementDAO, and returns to the caller only how the picks differ from an initial
 * selection. Extras decide which item types are listed, whether one tap ends the selection, and
 * whether a text filter is shown. init() wires the adapter once views exist, and each onResume
 * reloads items on a background thread through loadAllFiles, which hands the sorted list to the UI
 * thread. Taps flip the selected flag on entries of mListItems, the list that filtering, redrawing
 * and the result all read. selectFilesAndFinish compares that list with preselectedFiles and sets
 * RESULT_OK with the added and removed entries.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;
import org.caltavio.android.R;
import org.caltavio.android.adapters.CaltavioItemAdapter;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.interfaces.OnContentElementClickListener;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyFolder;
import org.caltavio.android.models.MRVItem;
import org.caltavio.android.models.ModifiedFileMetaData;
import org.caltavio.android.utils.CaltavioContentElementNameComparator;
import org.caltavio.android.utils.Utils;
import org.caltavio.android.views.EmptyView;

/**
 * Three modes follow from the extras. With files only, a header with the view-type spinner is
 * shown. With folders only and multi-select, the add-to-folder state adds a create-folder menu
 * item and an empty view. With singleSelectMode set, the first tap finishes the screen.
 */
@EActivity(R.layout.activity_multi_select_files)
public class MultiSelectFilesActivity extends BaseActivity {

    /**
     * Selection the caller starts from, matched against item uuids through FileMetaData.getId().
     * Null counts as nothing preselected. The result reports changes relative to this list, not
     * the full selection.
     */
    @Extra
    ArrayList<FileMetaData> preselectedFiles;
    /**
     * Title to show in the toolbar, if specified
     */
    @Extra
    String title;
    /**
     * Whether to show files or only the folders for selection.
     */
    @Extra
    boolean showFiles = true;
    /**
     * Whether to show folders or only the files for selection.
     */
    @Extra
    boolean showFolders = false;
    /**
     * Whether we are selecting only one content-element or multiple.
     */
    @Extra
    boolean singleSelectMode = false;
    /**
     * Whether to show a filter box in top to filter the files
     */
    @Extra
    boolean canFilter = false;
    /**
     * The toolbar of this activity
     */
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Its hint is set to the same text as the toolbar title in onResume.
     */
    @ViewById(R.id.filter_edt_txt_layout)
    TextInputLayout mFilterInputLayout;
    /**
     * Visible only when canFilter is set; every text change reaches onFilterTextChange.
     */
    @ViewById(R.id.filter_edt_txt)
    TextInputEditText mFilterEditText;
    /**
     * The layout containing the header of this activity
     */
    @ViewById(R.id.header_container)
    View mHeaderContainer;
    /**
     * The spinner for view type selection
     */
    @ViewById(R.id.spinner_view_type)
    Spinner mViewTypeSpinner;
    /**
     * The view containing the content-element list
     */
    @ViewById(R.id.multi_select_files)
    RecyclerView mContentElementsView;
    /**
     * Swapped with the list only in the add-to-folder state; see updateEmptyView.
     */
    @ViewById(R.id.view_empty_wrapper)
    View mEmptyViewContainer;
    /**
     * The Empty view, shown when no contents has been found
     */
    @ViewById(R.id.view_empty)
    EmptyView mEmptyView;
    /**
     * FAB button for finishing the selection
     */
    @ViewById(R.id.fab_done)
    FloatingActionButton mDoneButton;
    /**
     * The ContentElement's DAO
     */
    @Bean
    ContentElementDAO mContentElementDAO;
    /**
     * The {@link Synchronizer} component of the APP
     */
    @Bean
    Synchronizer mSynchronizer;
    /**
     * The adapter of the list
     */
    private CaltavioItemAdapter mAdapter;
    /**
     * List to contain all the selected items
     */
    private ArrayList<ModifiedFileMetaData> mSelectionList = new ArrayList<>();
    /**
     * The list to show in the RecyclerView of explorer
     */
    final List<MRVItem> mListItems = new ArrayList<>();
    /**
     * Listener for item click
     */
    private OnContentElementClickListener mOnContentElementClickListener =
            new OnContentElementClickListener() {
                // Long presses are not handled here; the method returns false to report that.
                @Override
                public boolean onContentElementLongClick(ItemType type, String uuid) {
                    return false;
                }

                @Override
                public void onContentElementClick(ItemType type, String uuid) {
                    // The toggle comes first so that in single-select mode the tapped item is
                    // already marked when the result is built. For example, with nothing
                    // preselected, tapping item A returns a list holding only A, flagged as added.
                    toggleSelection(uuid);
                    if (singleSelectMode) {
                        selectFilesAndFinish();
                    }
                }
            };

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add-folder action exists only in the add-to-folder state. It is tinted the same
        // green as the folder icon in the empty view.
        if (isAddToFolderState()) {
            getMenuInflater().inflate(R.menu.all_folders_menu, menu);
            colorMenuItem(menu.findItem(R.id.action_add_folder),
                    ContextCompat.getColor(this, R.color.mdb_ci_green_darkest));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Neither case returns early, so every item also reaches super.onOptionsItemSelected after
        // it is handled here.
        switch (item.getItemId()) {
            case R.id.action_add_folder:
                promptAddFolder();
                break;
            // The toolbar up arrow goes through onBackPressed, so it cancels the result the same
            // way the back key does.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Set before the base call, so back and up navigation both return RESULT_CANCELED with no
        // data Intent.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and loadAllFiles() below rebuilds the list. Items already listed
        // keep their selection; new ones start from preselectedFiles.
        if (canFilter) {
            mFilterEditText.setVisibility(View.VISIBLE);
        } else {
            mFilterEditText.setVisibility(View.GONE);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A null or empty title falls back to the add-to-folder string for both the toolbar
            // and the filter hint. The hint is set only inside the action-bar check, so without a
            // support action bar the filter keeps the hint from its layout.
            if (TextUtils.isEmpty(title)) {
                getSupportActionBar().setTitle(R.string.add_to_folder_title);
                mFilterInputLayout.setHint(R.string.add_to_folder_title);
            } else {
                getSupportActionBar().setTitle(title);
                mFilterInputLayout.setHint(title);
            }
        }
        if (singleSelectMode) {
            // Hiding done because we don't need that in single select mode.
            mDoneButton.hide();
        }

        loadAllFiles();
    }

    @AfterViews
    void init() {
        // The view-type header appears only when files alone are listed. This is the same
        // condition as allowsMultipleViewTypes().
        if (showFiles && !showFolders) {
            mHeaderContainer.setVisibility(View.VISIBLE);
        } else {
            mHeaderContainer.setVisibility(View.GONE);
        }
        // The adapter is created here, in onCreate's content-view step and so before onResume
        // starts the first load. updateListView and toggleSelection rely on it being set.
        mAdapter = new CaltavioItemAdapter(this);
        mAdapter.setOnContentElementClickListener(mOnContentElementClickListener);
        mContentElementsView.setLayoutManager(new LayoutManager(this));
        mContentElementsView.setAdapter(mAdapter);

        // mutate() gives this drawable its own state, so the white tint does not change other
        // drawables loaded from the same resource.
        Drawable fabCheckDrawable = ContextCompat.getDrawable(this, R.drawable.ic_check_black_24dp)
                .mutate();
        fabCheckDrawable.setColorFilter(ContextCompat.getColor(this, R.color.white),
                PorterDuff.Mode.SRC_ATOP);
        mDoneButton.setImageDrawable(fabCheckDrawable);

        // Only the add-to-folder state uses the empty view. It builds an action line of text, then
        // the tinted folder icon, then text, with the arrow set to point up.
        if (isAddToFolderState()) {
            Drawable addFolderDrawable = ContextCompat.getDrawable(this, R.drawable
                    .ic_create_new_folder_white_24dp)
                    .mutate();
            addFolderDrawable.setColorFilter(ContextCompat.getColor(this, R.color
                            .mdb_ci_green_darkest),
                    PorterDuff.Mode.SRC_ATOP);
            mEmptyView.setEmptyText(getString(R.string.lbl_empty_no_folders_added_yet));
            mEmptyView.setIcon(R.drawable.ic_empty_no_folders);
            mEmptyView.setArrowDirectionUp(true);
            mEmptyView.buildActionString()
                    .addString(getString(R.string.lbl_empty_folders_action_1))
                    .addDrawable(addFolderDrawable)
                    .addString(getString(R.string.lbl_empty_folders_action_2)).
                    createActionString();
            mEmptyView.update();
        } else {
            // Outside the add-to-folder state the empty view stays hidden, because updateEmptyView
            // does nothing in other modes.
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @ItemSelect(R.id.spinner_view_type)
    void onViewTypeChange(boolean selected, int position) {
        // Only a real selection redraws. updateListView reads the spinner position as the
        // adapter's view type.
        if (selected) {
            updateListView();
        }
    }

    @Click(R.id.fab_done)
    void onDoneClick() {
        selectFilesAndFinish();
    }

    @AfterTextChange(R.id.filter_edt_txt)
    void onFilterTextChange(Editable s) {
        // Matching is a case-insensitive substring test on item.text, run against the full
        // mListItems each time. Clearing the box therefore restores every item with its current
        // selection. For example, the filter "rep" keeps "Q3 Report" and drops "Notes".
        String filter = s.toString().toLowerCase();
        if (!TextUtils.isEmpty(filter)) {
            // The filtered list holds the same MRVItem objects as mListItems, so toggling a
            // filtered row also changes the master list that the result is built from.
            List<MRVItem> filtered = new ArrayList<>();
            for (MRVItem item : mListItems) {
                if (item.text.toLowerCase().contains(filter)) {
                    filtered.add(item);
                }
            }
            updateListView(filtered);
        } else {
            updateListView(mListItems);
        }
    }

    @Background
    void loadAllFiles() {
        // The types requested from the DAO are built here. Files expand to articles, documents and
        // links, and folders are added only when showFolders is set. With both flags false, an
        // empty array is passed.
        ArrayList<ItemType> itemTypes = new ArrayList<>();
        if (showFiles) {
            itemTypes.add(ItemType.ARTICLE);
            itemTypes.add(ItemType.DOCUMENT);
            itemTypes.add(ItemType.LINK);
        }
        if (showFolders) {
            itemTypes.add(ItemType.FOLDER);
        }
        List<IContentElement> items = mContentElementDAO.findAll(itemTypes.toArray(new
                ItemType[0]), false);
        // The list is sorted with CaltavioContentElementNameComparator before conversion, so the
        // displayed order follows that comparator.
        Collections.sort(items, new CaltavioContentElementNameComparator());
        List<MRVItem> loaded = new ArrayList<>();
        for (IContentElement element : items) {
            MRVItem item = Utils.mrvItemFromContentElement(element);
            // Here the starting selection comes only from preselectedFiles; the UI-thread step
            // below may override it.
            item.selected = isFilePreselected(element.getUuid());
            loaded.add(item);
        }
        // The swap of mListItems runs on the UI thread, the same thread that handles clicks and
        // filtering, so a toggle cannot land halfway through the swap.
        runOnUiThread(() -> {
            // A reload keeps the user's toggles of the items already listed.
            Map<String, Boolean> selection = new HashMap<>();
            for (MRVItem shown : mListItems) {
                selection.put(shown.uuid, shown.selected);
            }
            // For example, if the user turned item A on and a newly created folder B shows up, A
            // stays on and B takes its preselected value, which is normally off.
            for (MRVItem item : loaded) {
                if (selection.containsKey(item.uuid)) {
                    item.selected = selection.get(item.uuid);
                }
            }
            // mListItems is refilled in place because the field is final and the filter and toggle
            // code read it directly.
            mListItems.clear();
            mListItems.addAll(loaded);
            // This shows the whole reloaded list; any filter text in the box is not applied again
            // at this point.
            updateListView();
        });
    }

    private void updateListView() {
        updateListView(mListItems);
    }

    private void updateListView(List<MRVItem> items) {
        // Wrapping in runOnUiThread lets background callers use this method. On the UI thread the
        // block runs at once.
        runOnUiThread(() -> {
            updateEmptyView(items.size() == 0);
            // Outside files-only mode the view type is fixed at 1, so the spinner's position
            // matters only when the header is visible.
            int viewType = allowsMultipleViewTypes() ? mViewTypeSpinner.getSelectedItemPosition() : 1;
            mAdapter.setItems(items, 1, viewType);
        });
    }

    @Background
    void selectFilesAndFinish() {
        // mSelectionList is rebuilt on each call and holds only differences from preselectedFiles.
        // For example, with {A, B} preselected and {B, C} selected now, C is added, A is removed,
        // and B is left out.
        mSelectionList.clear();
        for (MRVItem item : mListItems) {
            // Selected but not preselected: reported as added. Both kinds of entry are marked as
            // not new.
            if (item.selected && !isFilePreselected(item.uuid)) {
                ModifiedFileMetaData f = new ModifiedFileMetaData(item.uuid, item.type
                        .getContentElementType(), item.text);
                f.setAdded(true);
                f.setNew(false);
                mSelectionList.add(f);
            }
            // Preselected but now deselected: reported as removed. Preselected ids that are not in
            // the loaded list produce no entry at all.
            if (!item.selected && isFilePreselected(item.uuid)) {
                ModifiedFileMetaData f = new ModifiedFileMetaData(item.uuid, item.type
                        .getContentElementType(), item.text);
                f.setRemoved(true);
                f.setNew(false);
                mSelectionList.add(f);
            }
        }
        Intent data = new Intent();
        // The caller reads the changes under this key. The ArrayList goes in as a Serializable
        // extra, so its elements must be serializable too.
        data.putExtra("extras.content_element.list", mSelectionList);
        // The list is built off the UI thread, but setResult and finish are posted back to it.
        runOnUiThread(() -> {
            setResult(Activity.RESULT_OK, data);
            finish();
        });
    }

    /**
     * Linear scan of preselectedFiles, comparing getId() with the uuid. It runs once per item on
     * load and up to twice per item on finish.
     */
    private boolean isFilePreselected(String fileId) {
        if (preselectedFiles != null) {
            for (FileMetaData f : preselectedFiles) {
                if (f.getId().equals(fileId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void toggleSelection(String uuid) {
        for (int i = 0; i < mListItems.size(); i++) {
            MRVItem item = mListItems.get(i);
            // Only the first item with this uuid is flipped. An unknown uuid changes nothing, but
            // the list is still redrawn.
            if (item.uuid.equals(uuid)) {
                item.selected = !item.selected;
                break;
            }
        }
        // While filter text is present, the redraw goes through the filter so that only matching
        // items stay on screen.
        if (canFilter && !TextUtils.isEmpty(mFilterEditText.getText())) {
            onFilterTextChange(mFilterEditText.getText());
        } else {
            if (isAddToFolderState()) {
                // The add-to-folder state uses the two-argument updateItems, with no view type.
                mAdapter.updateItems(mListItems, 1);
            } else {
                mAdapter.updateItems(mListItems, 1,
                        allowsMultipleViewTypes() ? mViewTypeSpinner.getSelectedItemPosition() : 1);
            }
            // notifyDataSetChanged makes the RecyclerView rebind every visible row, so the flipped
            // selected flag is drawn.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the Empty view based on the empty state
     *
     * @param empty {@code true} if the current list is empty, {@code false} otherwise.
     */
    private void updateEmptyView(boolean empty) {
        // Only the add-to-folder state swaps the list, the done button and the empty view. Other
        // modes keep the list visible even when it is empty. INVISIBLE keeps the list's layout
        // space.
        if (isAddToFolderState()) {
            if (empty) {
                mContentElementsView.setVisibility(View.INVISIBLE);
                mDoneButton.hide();
                mEmptyViewContainer.setVisibility(View.VISIBLE);
            } else {
                mEmptyViewContainer.setVisibility(View.GONE);
                mDoneButton.show();
                mContentElementsView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isAddToFolderState() {
        // True only for multi-select with folders alone, for example showFiles false, showFolders
        // true and singleSelectMode false. It gates the add-folder menu, the empty view and
        // updateEmptyView.
        return !singleSelectMode && !showFiles && showFolders;
    }

    private boolean allowsMultipleViewTypes() {
        // Files-only mode, the same condition that shows the header spinner in init().
        return showFiles && !showFolders;
    }

    // ACTIVITY SPECIFIC METHODS

    /**
     * Prompt user for folder creation
     */
    private void promptAddFolder() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_new_folder_ttl);
        builder.setMessage(R.string.dlg_new_folder_msg);

        // Add an View for user input
        LinearLayout linearLayout = new LinearLayout(this);
        final EditText folderName = new EditText(this);
        folderName.setMaxLines(1);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(Utils.dpToPx(16), 0, Utils.dpToPx(16), 0);
        folderName.setHint(R.string.hint_name);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        folderName.setLayoutParams(layoutParams);
        linearLayout.addView(folderName);
        builder.setView(linearLayout);
        builder.setCancelable(true);
        // The name is trimmed before createFolder sees it. The cancel button has no listener and
        // just dismisses the dialog.
        builder.setPositiveButton(R.string.btn_create, (dialog, which) -> createFolder
                (folderName.getText().toString().trim()));
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.show();
    }

    /**
     * Create a new folder and insert it into the database.
     *
     * @param folderName The name of the folder
     */
    private void createFolder(String folderName) {
        // After the trim, a whitespace-only name arrives empty and is rejected with a toast.
        if (TextUtils.isEmpty(folderName)) {
            Toast.makeText(this, R.string.err_folder_no_name, Toast.LENGTH_SHORT).show();
        } else {
            LegacyFolder f = new LegacyFolder();
            // A new folder gets a random UUID and the current time in milliseconds as its update
            // time before save().
            f.setUuid(UUID.randomUUID().toString());
            f.setName(folderName);
            f.setUpdatedAt(new Date().getTime());
            f.save();
            // The reload makes the new folder appear, and loadAllFiles keeps existing toggles by
            // uuid. Sync is requested right after the background load is queued, not after it
            // finishes.
            loadAllFiles();
            mSynchronizer.sync(ActionType.CREATE, f.getObjectType(), f.getUuid(), false);
        }
    }
}
