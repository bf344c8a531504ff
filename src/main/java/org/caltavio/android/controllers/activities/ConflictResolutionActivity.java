/*
 * Walks the user through every stored sync conflict one at a time, showing the local and server
 * state of an item and applying whichever side the user picks. onInitUI runs once the views and
 * DAOs are in place: it pauses the Synchronizer, loads all conflicts and shows the first, with
 * mCurrentConflict as the shared cursor into that list. Each choice deletes the item's pending
 * sync entry. It then either overwrites the local copy with the server's fields, or keeps the
 * local copy and queues a CREATE, UPDATE or DELETE for it, and moves to the next conflict. After
 * the last conflict, or on skip, sync is turned back on and the screen finishes into MainActivity.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ConflictItemDAO;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.FolderContentDAO;
import org.caltavio.android.components.data.PendingSyncItemDAO;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyArticle;
import org.caltavio.android.models.LegacyConflictItem;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.LegacyFolder;
import org.caltavio.android.models.LegacyFolderContent;
import org.caltavio.android.models.LegacyLink;
import org.caltavio.android.models.PendingSyncItem;
import org.caltavio.android.ui.main.MainActivity;

public class ConflictResolutionActivity extends AppCompatActivity {

    /**
     * The synchronizer and the four DAOs are assigned by ConflictResolutionActivity_ in init_,
     * before super.onCreate runs; nothing in this class creates them.
     */
    Synchronizer mSynchronizer;

    ConflictItemDAO mConflictItemDAO;

    ContentElementDAO mContentElementDAO;

    FolderContentDAO mFolderContentDAO;

    PendingSyncItemDAO mPendingItemsDAO;

    /**
     * These views are bound by ConflictResolutionActivity_.onViewChanged after setContentView, and
     * stay null until then.
     */
    Toolbar mToolbar;

    TextView mConflictElementTitle;

    TextView mConflictContent;

    TextView mConflictChangedFields;

    /**
     * The device and server boxes are the two choice buttons: clicks go to onDeviceWins and
     * onServerWins, and updateBackgroundSelectors highlights the box whose timestamp is newer.
     */
    View mConflictResolutionDeviceButton;

    View mConflictResolutionServerButton;

    TextView mConflictResolutionDeviceDate;

    TextView mConflictResolutionServerDate;

    /**
     * Loaded once in onInitUI and never reloaded or shrunk; mCurrentConflict indexes the conflict
     * on screen, starts at 0 and is advanced only by displayNextConflict.
     */
    private List<LegacyConflictItem> mConflictItems;
    private int mCurrentConflict = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the entry transition; finish() sets the exit one.
        overridePendingTransition(R.anim.push_up_in, R.anim.no_change_out);
    }

    /**
     * Called by ConflictResolutionActivity_ at the end of onViewChanged, so views and DAOs already
     * exist here. The list must be loaded before updateTitle and displayCurrentConflict, because
     * both read mConflictItems.
     */
    void onInitUI() {

        // Sync stays off while conflicts are resolved, so a background run does not act on items
        // the user is still deciding. It is turned back on when this screen finishes.
        mSynchronizer.setEnabled(false);

        mConflictItems = mConflictItemDAO.findAll();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The title is kept visible because updateTitle uses it as the progress counter.
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        updateTitle();

        displayCurrentConflict();
    }

    /**
     * Server wins: the local pending sync entry for this uuid is deleted first, then the stored
     * element is overwritten by the handleServerWin overload for its type, and the next conflict
     * is shown.
     */
    void onServerWins() {

        LegacyConflictItem conflict = mConflictItems.get(mCurrentConflict);

        // delete pending item
        PendingSyncItem pendingItem = mPendingItemsDAO.findById(conflict.getUuid());
        if (pendingItem != null){
            pendingItem.delete();
        }

        // The element is looked up by type and uuid and cast to the class matching itemType; the
        // FOLDER_CONTENT case loads its own object from mFolderContentDAO instead.
        IContentElement contentElement = mContentElementDAO.findById(conflict.getItemType(),
                conflict.getUuid());

        switch (conflict.getItemType()) {
            case ARTICLE: {
                handleServerWin(conflict, (LegacyArticle) contentElement);
            }
            break;
            case DOCUMENT: {
                handleServerWin(conflict, (LegacyDocument) contentElement);
            }
            break;
            case LINK: {
                handleServerWin(conflict, (LegacyLink) contentElement);
            }
            break;
            case FOLDER: {
                handleServerWin(conflict, (LegacyFolder) contentElement);
            }
            break;
            case FOLDER_CONTENT: {
                LegacyFolderContent folderContent = mFolderContentDAO.findById(conflict.getUuid());
                handleServerWin(conflict, folderContent);
            }
            break;
            // An unlisted item type changes nothing but still advances to the next conflict.
            default:
                break;
        }

        displayNextConflict();
    }

    /**
     * Device wins: same first step, then handleDeviceWin keeps the local copy and queues a sync
     * action for it. Locally only the version changes, plus the uuid when the server had removed
     * the item.
     */
    void onDeviceWins() {

        LegacyConflictItem conflict = mConflictItems.get(mCurrentConflict);

        // delete pending item
        PendingSyncItem pendingItem = mPendingItemsDAO.findById(conflict.getUuid());
        if (pendingItem != null){
            pendingItem.delete();
        }

        // Articles, documents, links and folders share the IContentElement overload; folder
        // contents use their own, which syncs them as FOLDER_CONTENT.
        switch (conflict.getItemType()) {
            case ARTICLE:
            case DOCUMENT:
            case LINK:
            case FOLDER: {
                IContentElement contentElement = mContentElementDAO.findById(
                        conflict.getItemType(), conflict.getUuid());

                handleDeviceWin(conflict, contentElement);
            }
            break;
            case FOLDER_CONTENT: {
                LegacyFolderContent folderContent = mFolderContentDAO.findById(conflict.getUuid());
                handleDeviceWin(conflict, folderContent);
                break;
            }
            default:
                break;
        }

        displayNextConflict();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.conflict_resolution_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Skip ends the whole session; the call still falls through to super, so the return value
        // follows the default menu handling.
        if (id == R.id.action_skip_resolution) {
            onSkipConflictResolutionClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Both the skip path and the path after the last conflict end here, so sync is re-enabled
        // on either exit.
        mSynchronizer.setEnabled(true);
        super.finish();
        overridePendingTransition(R.anim.no_change_out, R.anim.push_down_in);
        Intent dashboardIntent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task and makes MainActivity its new
        // root, rather than returning to whatever opened this screen.
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardIntent);
    }

    private void updateTitle() {

        // Shows a 1-based position: with three conflicts, index 0 passes 1 and 3, and index 2
        // passes 3 and 3.
        getSupportActionBar().setTitle(getString(R.string.conflicts_ttl,
                (mCurrentConflict + 1), mConflictItems.size()));
    }

    /**
     * Clears the previous conflict's text, advances the cursor, and either shows the next conflict
     * or ends. The device date is not cleared because every display method sets it again; the
     * server date is cleared because it can stay empty when a conflict has no server time.
     */
    private void displayNextConflict() {

        // reset some fields
        mConflictContent.setVisibility(View.GONE);
        mConflictContent.setText("");
        mConflictChangedFields.setText("");
        mConflictElementTitle.setText("");
        mConflictResolutionServerDate.setText("");

        mCurrentConflict++;

        // still have conflicts to display
        if (mCurrentConflict < mConflictItems.size()) {

            displayCurrentConflict();
            updateTitle();

        } else { // we are out of conflicting items => we can close this activity

            mSynchronizer.setEnabled(true);
            // All choices have been written by now, so sync is turned back on and one run is
            // started before leaving.
            mSynchronizer.sync();
            finish();
        }
    }

    /**
     * Picks the display method for the conflict's item type; each one fills the icon, title,
     * changed-field text and both dates.
     */
    private void displayCurrentConflict() {

        LegacyConflictItem conflict = mConflictItems.get(mCurrentConflict);

        ItemType itemType = conflict.getItemType();

        switch (itemType) {
            case ARTICLE: {
                displayArticle(conflict);
            }
            break;
            case DOCUMENT: {
                displayDocument(conflict);
            }
            break;
            case LINK: {
                displayLink(conflict);
            }
            break;
            case FOLDER: {
                displayFolder(conflict);
            }
            break;
            case FOLDER_CONTENT: {
                displayFolderContent(conflict);
            }
            break;
            default: {
                break;
            }
        }
    }

    // populate template with specific data
    private void displayArticle(LegacyConflictItem conflict) {

        // Shows the local article first, then replaces title and content with whatever server
        // values the conflict carries; the content view is made visible only when the server sent
        // new content.
        LegacyArticle article = (LegacyArticle) mContentElementDAO.findById(ItemType.ARTICLE,
                conflict.getUuid());

        changeContentElementCompoundDrawable(R.drawable.ic_note_black_24dp);
        mConflictElementTitle.setText(article.getName());
        mConflictContent.setText(article.getContentHtml());

        // With T the title label and C the content label: both changed gives "T, C", content only
        // gives "C", name only gives "T, ", which is trimmed below, and neither gives "".
        String changedFields = "";

        // build message which set changes for element
        if (conflict.getArticleContent() != null) {
            mConflictContent.setText(conflict.getArticleContent());
            mConflictContent.setVisibility(View.VISIBLE);
            changedFields += getString(R.string.conflict_changed_field_article_content);
        }
        if (conflict.getName() != null) {
            changedFields = getString(R.string.conflict_changed_field_title) + ", " + changedFields;
            mConflictElementTitle.setText(conflict.getName());
        }

        if (changedFields.endsWith(", ")) {
            // Cuts at the last ", ", so "T, " becomes "T"; a list ending in a real entry is left
            // as it is.
            changedFields = changedFields.substring(0, changedFields.lastIndexOf(", "));
        }

        updateChangedFields(changedFields);

        // The local timestamp is read as milliseconds for Date(long) and is always shown, whatever
        // the server side holds.
        Date deviceDate = new Date(article.getUpdatedAt());
        updateDate(mConflictResolutionDeviceDate, deviceDate);

        // getUpdatedAt may be null. If so, the server time is only replaced by a hint when the
        // server removed the item; otherwise the label is left empty.
        if (conflict.getUpdatedAt() != null) {

            Date serverDate = new Date((long) conflict.getUpdatedAt());
            updateDate(mConflictResolutionServerDate, serverDate);

            // Runs only when a server time exists, so with no server time neither box is
            // highlighted by this call.
            updateBackgroundSelectors(serverDate, deviceDate);

        } else if (conflict.isRemoved() != null && conflict.isRemoved()) {
            mConflictResolutionServerDate.setText(R.string.conflict_resolution_removed_hint);
        }
    }

    private void displayDocument(LegacyConflictItem conflict) {

        // Only a name change is listed for documents, so the content view is hidden and the
        // changed-field text is either the title label or empty.
        LegacyDocument document = (LegacyDocument) mContentElementDAO.findById(ItemType.DOCUMENT,
                conflict.getUuid());

        changeContentElementCompoundDrawable(R.drawable.ic_description_black_24dp);

        mConflictElementTitle.setText(document.getName());

        mConflictContent.setVisibility(View.GONE);

        String changedFields = "";

        if (conflict.getName() != null) {
            changedFields += getString(R.string.conflict_changed_field_title);
            mConflictElementTitle.setText(conflict.getName());
        }

        updateChangedFields(changedFields);

        Date deviceDate = new Date(document.getUpdatedAt());
        updateDate(mConflictResolutionDeviceDate, deviceDate);

        if (conflict.getUpdatedAt() != null) {

            Date serverDate = new Date((long) conflict.getUpdatedAt());
            updateDate(mConflictResolutionServerDate, serverDate);

            updateBackgroundSelectors(serverDate, deviceDate);

        } else if (conflict.isRemoved() != null && conflict.isRemoved()) {
            mConflictResolutionServerDate.setText(R.string.conflict_resolution_removed_hint);
        }
    }

    private void displayLink(LegacyConflictItem conflict) {

        // Works like the article view, but the URL is listed and not shown. With U the URL label:
        // URL only gives "U", name and URL give "T, U", and name only gives "T, ", which is
        // trimmed to "T".
        LegacyLink link = (LegacyLink) mContentElementDAO.findById(ItemType.LINK, conflict.getUuid());

        changeContentElementCompoundDrawable(R.drawable.ic_link_black_24dp);
        mConflictElementTitle.setText(link.getName());
        mConflictContent.setVisibility(View.GONE);

        String changedFields = "";

        if (conflict.getUrl() != null) {
            changedFields += getString(R.string.conflict_changed_field_url);
        }
        if (conflict.getName() != null) {
            changedFields = getString(R.string.conflict_changed_field_title) + ", " + changedFields;
            mConflictElementTitle.setText(conflict.getName());
        }

        if (changedFields.endsWith(", ")) {
            changedFields = changedFields.substring(0, changedFields.lastIndexOf(", "));
        }

        updateChangedFields(changedFields);

        Date deviceDate = new Date(link.getUpdatedAt());
        updateDate(mConflictResolutionDeviceDate, deviceDate);

        if (conflict.getUpdatedAt() != null) {

            Date serverDate = new Date((long) conflict.getUpdatedAt());
            updateDate(mConflictResolutionServerDate, serverDate);

            updateBackgroundSelectors(serverDate, deviceDate);

        } else if (conflict.isRemoved() != null && conflict.isRemoved()) {
            mConflictResolutionServerDate.setText(R.string.conflict_resolution_removed_hint);
        }
    }

    private void displayFolder(LegacyConflictItem conflict) {

        // Same steps as the document view, with the folder icon.
        LegacyFolder folder = (LegacyFolder) mContentElementDAO.findById(ItemType.FOLDER, conflict.getUuid());

        changeContentElementCompoundDrawable(R.drawable.ic_folder_black_24dp);
        mConflictElementTitle.setText(folder.getName());
        mConflictContent.setVisibility(View.GONE);

        String changedFields = "";

        if (conflict.getName() != null) {
            changedFields += getString(R.string.conflict_changed_field_title);
            mConflictElementTitle.setText(conflict.getName());
        }

        updateChangedFields(changedFields);

        Date deviceDate = new Date(folder.getUpdatedAt());
        updateDate(mConflictResolutionDeviceDate, deviceDate);

        if (conflict.getUpdatedAt() != null) {

            Date serverDate = new Date((long) conflict.getUpdatedAt());
            updateDate(mConflictResolutionServerDate, serverDate);

            updateBackgroundSelectors(serverDate, deviceDate);

        } else if (conflict.isRemoved() != null && conflict.isRemoved()) {
            mConflictResolutionServerDate.setText(R.string.conflict_resolution_removed_hint);
        }
    }

    private void displayFolderContent(LegacyConflictItem conflict) {

        // A folder content has no name of its own, so both the title and the changed-field text
        // show the conflict_changed_field_order string; only the dates differ between such
        // conflicts.
        LegacyFolderContent folderContent = mFolderContentDAO.findById(conflict.getUuid());

        changeContentElementCompoundDrawable(R.drawable.ic_folder_black_24dp);
        mConflictElementTitle.setText(R.string.conflict_changed_field_order);
        mConflictContent.setVisibility(View.GONE);

        updateChangedFields(getString(R.string.conflict_changed_field_order));

        Date deviceDate = new Date(folderContent.getUpdatedAt());
        updateDate(mConflictResolutionDeviceDate, deviceDate);

        if (conflict.getUpdatedAt() != null) {

            Date serverDate = new Date((long) conflict.getUpdatedAt());
            updateDate(mConflictResolutionServerDate, serverDate);

            updateBackgroundSelectors(serverDate, deviceDate);

        } else if (conflict.isRemoved() != null && conflict.isRemoved()) {
            mConflictResolutionServerDate.setText(R.string.conflict_resolution_removed_hint);
        }
    }

    private void changeContentElementCompoundDrawable(int currentDrawable) {

        // The icon goes on the left of the title; a resource id of 0 means no drawable on the top,
        // right and bottom.
        mConflictElementTitle.setCompoundDrawablesWithIntrinsicBounds(currentDrawable,
                0, 0, 0);
    }

    private void updateChangedFields(String value) {

        // The field list is inserted into the conflict_changed_fields format string; an empty list
        // still yields that string, with an empty argument.
        mConflictChangedFields.setText(getString(R.string.conflict_changed_fields, value));
    }

    private void updateDate(TextView view, Date date) {
        // Day.month.four-digit-year, a comma and a space, then 24-hour hours:minutes, in the
        // device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd'.'MM'.'yyyy', 'HH':'mm", Locale.getDefault());
        view.setText(dateFormat.format(date));
    }

    private void updateBackgroundSelectors(Date serverDate, Date deviceDate) {

        // A strictly later server time highlights the server box; an equal or earlier one
        // highlights the device box.
        if (serverDate.after(deviceDate)) {
            mConflictResolutionServerButton.setBackgroundResource(R.drawable.conflict_resolution_box_selected_selector);
        } else {
            mConflictResolutionDeviceButton.setBackgroundResource(R.drawable.conflict_resolution_box_selected_selector);
        }
    }

    /**
     * Leaves without touching the remaining conflicts; this class never deletes conflict records,
     * so they are still stored afterwards.
     */
    private void onSkipConflictResolutionClicked() {

        Log.d(TAG, "User wants to stop conflict resolution");

        mSynchronizer.setEnabled(true);
        finish();
    }


    /**
     * Copies each server field the conflict carries onto the local article, version included; null
     * fields keep the local value. A server-side removal deletes the local row; otherwise the
     * removed flag is cleared, so a local deletion is undone, and the article is saved.
     */
    private void handleServerWin(LegacyConflictItem conflict, LegacyArticle article) {

        if (conflict.getVersion() != null) {
            article.setVersion(conflict.getVersion());
        }
        if (conflict.getArticleContent() != null) {
            article.setContentHtml(conflict.getArticleContent());
        }
        if (conflict.getName() != null) {
            article.setName(conflict.getName());
        }

        if (conflict.isRemoved() != null && conflict.isRemoved()) {
            article.delete();
        } else {
            article.setRemoved(false);
            article.save();
        }
    }

    /**
     * Same as the article case, but only version and name can change.
     */
    private void handleServerWin(LegacyConflictItem conflict, LegacyDocument document) {

        if (conflict.getVersion() != null) {
            document.setVersion(conflict.getVersion());
        }
        if (conflict.getName() != null) {
            document.setName(conflict.getName());
        }

        if (conflict.isRemoved() != null && conflict.isRemoved()) {
            document.delete();
        } else {
            document.setRemoved(false);
            document.save();
        }
    }

    /**
     * Same as the article case, with version, name and URL.
     */
    private void handleServerWin(LegacyConflictItem conflict, LegacyLink link) {

        if (conflict.getVersion() != null) {
            link.setVersion(conflict.getVersion());
        }
        if (conflict.getName() != null) {
            link.setName(conflict.getName());
        }
        if (conflict.getUrl() != null) {
            link.setUrl(conflict.getUrl());
        }

        if (conflict.isRemoved() != null && conflict.isRemoved()) {
            link.delete();
        } else {
            link.setRemoved(false);
            link.save();
        }
    }

    /**
     * Same as the document case, for folders.
     */
    private void handleServerWin(LegacyConflictItem conflict, LegacyFolder folder) {

        if (conflict.getVersion() != null) {
            folder.setVersion(conflict.getVersion());
        }
        if (conflict.getName() != null) {
            folder.setName(conflict.getName());
        }

        if (conflict.isRemoved() != null && conflict.isRemoved()) {
            folder.delete();
        } else {
            folder.setRemoved(false);
            folder.save();
        }
    }

    /**
     * Only the version is copied, because the conflict carries no other folder-content field.
     */
    private void handleServerWin(LegacyConflictItem conflict, LegacyFolderContent folderContent) {

        if (conflict.getVersion() != null) {
            folderContent.setVersion(conflict.getVersion());
        }

        if (conflict.isRemoved() != null && conflict.isRemoved()) {
            folderContent.delete();
        } else {
            folderContent.setRemoved(false);
            folderContent.save();
        }
    }

    /**
     * The element takes the server's version first. If the server removed the item, the local copy
     * is resent as a new item with its folder links. Otherwise it is saved and queued as DELETE
     * when it is removed locally, or as UPDATE when it is not.
     */
    private void handleDeviceWin(LegacyConflictItem conflict, IContentElement contentElement) {

        if (conflict.getVersion() != null) {
            contentElement.setVersion(conflict.getVersion());
        }

        if (conflict.isRemoved() != null && conflict.isRemoved()) { // cannot delete element in server, because it was removed

            // The new random uuid and version -1 make the element go out as a CREATE. The old uuid
            // stays reachable through conflict.getUuid(), which recreateFolderContents needs.
            contentElement.setUuid(UUID.randomUUID().toString());
            contentElement.setVersion(-1L);
            contentElement.save();

            // create element
            mSynchronizer.sync(ActionType.CREATE, contentElement.getObjectType(),
                    contentElement.getUuid(), false);

            // recreate also folder contents because we can recreate only standalone element
            recreateFolderContents(conflict, contentElement.getUuid());

        } else {

            contentElement.save();
            if (contentElement.isRemoved()) {
                mSynchronizer.sync(ActionType.DELETE, contentElement.getObjectType(),
                        contentElement.getUuid(), false);
            } else {
                mSynchronizer.sync(ActionType.UPDATE, contentElement.getObjectType(),
                        contentElement.getUuid(), false);
            }
        }
    }

    /**
     * Same rules as the IContentElement overload, but always synced as FOLDER_CONTENT and with
     * nothing else recreated.
     */
    private void handleDeviceWin(LegacyConflictItem conflict, LegacyFolderContent folderContent) {

        if (conflict.getVersion() != null) {
            folderContent.setVersion(conflict.getVersion());
        }

        if (conflict.isRemoved() != null && conflict.isRemoved()) { // cannot delete element in server, because it was removed

            folderContent.setUuid(UUID.randomUUID().toString());
            folderContent.setVersion(-1L);
            folderContent.save();

            // create element
            mSynchronizer.sync(ActionType.CREATE, ItemType.FOLDER_CONTENT,
                    folderContent.getUuid(), false);

        } else {

            folderContent.save();
            if (folderContent.isRemoved()) {
                mSynchronizer.sync(ActionType.DELETE, ItemType.FOLDER_CONTENT,
                        folderContent.getUuid(), false);
            } else {
                mSynchronizer.sync(ActionType.UPDATE, ItemType.FOLDER_CONTENT,
                        folderContent.getUuid(), false);
            }
        }
    }

    private void recreateFolderContents(LegacyConflictItem conflict, String newId) {

        // Finds the folder contents that refer to the removed element by its old uuid.
        List<LegacyFolderContent> folderContents = mFolderContentDAO.findFolderContentsForContentElement(conflict.getUuid());
        for (LegacyFolderContent folderContent : folderContents) {
            folderContent.setUuid(UUID.randomUUID().toString());
            // Each link is resent as a new item under its own fresh uuid and version -1.
            folderContent.setVersion(-1L);

            // Only the reference that matches the old uuid is changed. A link whose childContentId
            // equals the old uuid gets newId there, and its childFolderId stays as it was.
            if (conflict.getUuid().equals(folderContent.getChildFolderId())) {
                folderContent.setChildFolderId(newId);
            }
            if (conflict.getUuid().equals(folderContent.getChildContentId())) {
                folderContent.setChildContentId(newId);
            }

            folderContent.save();

            // One CREATE is queued per recreated link; an empty list queues nothing.
            mSynchronizer.sync(ActionType.CREATE, ItemType.FOLDER_CONTENT, folderContent.getUuid(), false);
        }
    }

    /**
     * Log tag used by onSkipConflictResolutionClicked.
     */
    private static final String TAG = ConflictResolutionActivity.class.getSimpleName();
}
