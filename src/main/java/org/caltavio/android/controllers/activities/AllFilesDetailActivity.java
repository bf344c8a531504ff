/*
 * Reads the file list from the ContentElementContext when fields are injected, turns it into
 * FileMetaData and pages through it in a ViewPager. That list is the one source for the current
 * page, and every action looks up the current element again from the pager position. A file counts
 * as the user's own when the library DAO finds it, and this decides which bottom bar and which
 * share options appear. Each page opened is recorded in the background. Results from the edit and
 * folder screens update the list or the folder links and sync them, and finish() pops the context
 * list.
 */
package org.caltavio.android.controllers.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.caltavio.android.R;
import org.caltavio.android.adapters.AllFilesDetailAdapter;
import org.caltavio.android.adapters.AppsAdapter;
import org.caltavio.android.components.data.AttachmentDAO;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.data.FileManager;
import org.caltavio.android.components.data.FileOpenDAO;
import org.caltavio.android.components.data.FolderContentDAO;
import org.caltavio.android.components.http.DefaultCaltavioAPI;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.serializer.CopyPublicFileDeserializer;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyFileOpen;
import org.caltavio.android.models.LegacyFolder;
import org.caltavio.android.models.LegacyFolderContent;
import org.caltavio.android.models.ModifiedFileMetaData;
import org.caltavio.android.utils.Constants;
import org.caltavio.android.utils.ConversationDeserializer;
import org.caltavio.android.views.AvatarView;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Pages through the details of the files in the current ContentElementContext list, with the
 * actions for the shown file: share (apps, Caltavio chats, two recent contacts), edit, folders,
 * public, and for files shared with the user copy to the library and the sharer's profile.
 */
@EActivity(R.layout.activity_all_files_detail)
public class AllFilesDetailActivity extends BaseActivity {

    @App
    Caltavio mCaltavio;
    @Bean(DefaultCaltavioAPI.class)
    ICaltavioAPI mAPI;
    @Bean
    ContentElementDAO mContentElementDAO;
    @Bean
    AttachmentDAO mAttachmentDAO;
    @Bean
    ConversationDAO mConversationDAO;
    @Bean
    ContactsDAO mContactsDAO;
    @Bean
    FolderContentDAO mFolderContentDAO;
    @Bean
    FileOpenDAO mFileOpenDAO;
    @Bean
    CommunityManager mContactManager;
    @Bean
    FileManager mFileManager;
    @Bean
    Synchronizer mSynchronizer;
    @Bean
    ContentElementContext mContentElementContext;

    @Extra
    String selectedUUID;
    @Extra
    boolean isAttachment = false;
    @Extra
    String attachmentId;

    @ViewById(R.id.top_toolbar)
    Toolbar mTopToolbar;
    @ViewById(R.id.bottom_toolbar_container)
    View mBottomToolbar;
    @ViewById(R.id.container_action_buttons)
    View mBottomToolbarActions;
    @ViewById(R.id.container_shared_with_me)
    View mBottomToolbarShared;
    @ViewById(R.id.btn_action_share)
    View mButtonActionShare;
    @ViewById(R.id.container)
    ViewPager mAllFilesViewPager;
    @ViewById(R.id.overlay)
    View mOverlay;
    @ViewById(R.id.bottom_sheet)
    View mBottomSheet;
    @ViewById(R.id.btn_send_avatar_view_1)
    AvatarView mFirstContact;
    @ViewById(R.id.btn_send_avatar_view_2)
    AvatarView mSecondContact;
    @ViewById(R.id.txt_first_avatar)
    TextView mFirstContactLbl;
    @ViewById(R.id.txt_second_avatar)
    TextView mSecondContactLbl;
    @ViewById(R.id.share_recycler_view)
    RecyclerView mShareAppsRecyclerView;
    @ViewById(R.id.img_action_edit)
    ImageView mEditImage;
    @ViewById(R.id.img_action_folder)
    ImageView mFolderImage;
    @ViewById(R.id.img_action_public)
    ImageView mPublicImage;
    @ViewById(R.id.img_action_copy_external_file)
    ImageView mCopyFileImage;
    @ViewById(R.id.share_with_contacts_container)
    View mShareWithContactsContainer;
    @ViewById(R.id.img_shared_by)
    ImageView mSharedByImage;
    @ViewById(R.id.txt_shared_by)
    TextView mSharedByText;
    @ViewById(R.id.copy_progress_view)
    View mCopyProgressBar;

    /**
     * The index in this list is the pager position, and the adapter and every lookup of the
     * current file rely on that.
     */
    private final List<FileMetaData> mFileMetaData = new ArrayList<>();
    /**
     * Stays 0 when the start id is not in the list.
     */
    private int mStartPosition = 0;
    private AllFilesDetailAdapter mAdapter;
    private AppsAdapter mAppsAdapter;
    private BottomSheetBehavior<View> mBottomSheetBehavior;
    /**
     * Two quick-send slots. A slot is null when there are fewer recent contacts, and they are
     * filled on the UI thread.
     */
    private final LegacyContact[] mRecentContacts = new LegacyContact[2];

    /**
     * Redraws the bars when the local update broadcast arrives. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshToolbars();
        }
    };

    @Override
    protected Toolbar getToolbar() {
        return mTopToolbar;
    }

    @AfterInject
    void afterInject() {
        // The caller put the list to page through on top of the context before starting.
        String startId = isAttachment ? attachmentId : selectedUUID;
        // Example: list [A, B, C] with start id B gives mStartPosition 1. If the id appears more
        // than once, the last match wins.
        for (IContentElement element : mContentElementContext.getContentElements()) {
            if (element.getUuid().equals(startId)) {
                // The size is read before the add, so it is this element's index.
                mStartPosition = mFileMetaData.size();
            }
            mFileMetaData.add(new FileMetaData(element.getUuid(), element.getObjectType(), element.getName()));
        }
    }

    @AfterViews
    void afterViews() {
        setSupportActionBar(mTopToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mAdapter = new AllFilesDetailAdapter(getSupportFragmentManager());
        mAdapter.setFileMetaData(mFileMetaData);
        mAllFilesViewPager.setAdapter(mAdapter);
        // The start page is selected before the listener is added: its open is recorded below, once.
        mAllFilesViewPager.setCurrentItem(mStartPosition, false);
        mAllFilesViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshToolbars();
                // Each page the user moves to is recorded as opened.
                onFileOpen(mFileMetaData.get(position));
            }
        });

        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        // The sheet starts hidden, and back and overlay handling check this state.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mAppsAdapter = new AppsAdapter();
        mAppsAdapter.setOnAppClickListener(this::shareWithApp);
        mShareAppsRecyclerView.setLayoutManager(new GridLayoutManager(this, AppsAdapter.COLUMNS));
        mShareAppsRecyclerView.setAdapter(mAppsAdapter);

        refreshToolbars();
        // With an empty list, get(0) would throw, so nothing is recorded.
        if (!mFileMetaData.isEmpty()) {
            onFileOpen(mFileMetaData.get(mStartPosition));
        }
        loadSharingApps();
        loadRecentContacts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mUpdateReceiver, new IntentFilter("action.all_files.detail.update"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes fullscreen video of a link page first (LinkDetailFragment listens).
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action.navigation.back"));
        // Before afterViews the behavior is null, and back then goes straight to the default
        // handling.
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideShareSheet();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.no_change_out, R.anim.push_right_out);
    }

    @Override
    public void finish() {
        // Drops the list the caller pushed for this screen.
        mContentElementContext.popUnlessFirst();
        super.finish();
    }

    /**
     * A single tap on a page shows or hides both toolbars.
     */
    public void onScreenClick() {
        // The top toolbar's state decides, and the bottom one is set to match, so the two stay in
        // step.
        int visibility = mTopToolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        mTopToolbar.setVisibility(visibility);
        mBottomToolbar.setVisibility(visibility);
    }

    @Touch(R.id.overlay)
    boolean onOverlayClick(View view, MotionEvent event) {
        // The touch is consumed only while the overlay covers the page; otherwise it passes
        // through.
        if (mOverlay.getVisibility() == View.VISIBLE) {
            hideShareSheet();
            return true;
        }
        return false;
    }

    @Click({R.id.btn_action_share, R.id.btn_action_share_external_file})
    void onShareClick() {
        mOverlay.setVisibility(View.VISIBLE);
        // Sharing with Caltavio contacts is offered for own files only.
        mShareWithContactsContainer.setVisibility(isOwn(getCurrentElement()) ? View.VISIBLE : View.GONE);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Click(R.id.btn_send_caltavio_contacts)
    void onShareWithCaltavioContactsClick() {
        hideShareSheet();
        ShareFileWithCaltavioContactsActivity_.intent(this).fileMetaData(getCurrentFileMetaData()).start();
        overridePendingTransition(R.anim.push_up_in, R.anim.no_change_out);
    }

    @Click(R.id.btn_send_avatar_view_1)
    void onShareWithFirstContactClick() {
        // The slot is null when fewer than two recent contacts were found, and the tap is then
        // ignored.
        if (mRecentContacts[0] != null) {
            shareCurrentItemWith(mRecentContacts[0]);
        }
    }

    @Click(R.id.btn_send_avatar_view_2)
    void onShareWithSecondContactClick() {
        if (mRecentContacts[1] != null) {
            shareCurrentItemWith(mRecentContacts[1]);
        }
    }

    /**
     * Opens the 1:1 chat with the contact (a local one, or one the server finds or creates) with
     * the current file attached.
     */
    @Background
    void shareCurrentItemWith(LegacyContact contact) {
        // The list holds only the contact; the current user id is passed to the DAO separately.
        // The first local conversation that is not a group is reused before the server is asked.
        List<String> partners = Collections.singletonList(contact.getUuid());
        for (LegacyConversation conversation : mConversationDAO.findConversationsWithPartners(mCaltavio.getCurrentUserId(), partners)) {
            if (!conversation.isGroup()) {
                showConversationWithAttachment(conversation);
                return;
            }
        }
        mAPI.findOrCreateConversation(partners, new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                LegacyConversation conversation = new ConversationDeserializer().deserialize(response.toString());
                conversation.setConversationPartners(conversation.getConversationPartners());
                // The conversation is stored locally before the chat screen is opened for it.
                conversation.save();
                showConversationWithAttachment(conversation);
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                super.onError(statusCode, response);
                Toast.makeText(AllFilesDetailActivity.this, R.string.err_generic_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the UI thread because it is called from the background method and from the API
     * handler.
     */
    @UiThread
    void showConversationWithAttachment(LegacyConversation conversation) {
        hideShareSheet();
        ConversationActivity_.intent(this)
                .conversationId(conversation.getUuid())
                .currentUserId(mCaltavio.getCurrentUserId())
                .attachmentMetadata(getCurrentFileMetaData())
                .exitDown(true)
                .start();
        overridePendingTransition(R.anim.push_up_in, R.anim.no_change_out);
    }

    /**
     * The partners of the two latest 1:1 chats fill the quick-send slots.
     */
    @Background
    void loadRecentContacts() {
        // Example: latest conversations [group G, 1:1 with X, 1:1 with Y, 1:1 with Z] give slots X
        // and Y. Groups and conversations without partners are skipped.
        String me = mCaltavio.getCurrentUserId();
        List<LegacyContact> contacts = new ArrayList<>();
        for (LegacyConversation conversation : mConversationDAO.getLastConversations()) {
            // The loop stops once two contacts have been found.
            if (contacts.size() == 2) {
                break;
            }
            if (conversation.isGroup() || conversation.getConversationPartners() == null) {
                continue;
            }
            for (String partnerId : conversation.getConversationPartners()) {
                // The current user is skipped, and so is any partner missing from the contacts.
                // The first remaining partner is taken, so each conversation adds at most one
                // contact.
                LegacyContact contact = partnerId.equals(me) ? null : mContactsDAO.findById(partnerId);
                if (contact != null) {
                    contacts.add(contact);
                    break;
                }
            }
        }
        runOnUiThread(() -> {
            AvatarView[] avatars = {mFirstContact, mSecondContact};
            TextView[] labels = {mFirstContactLbl, mSecondContactLbl};
            for (int i = 0; i < 2; i++) {
                // Slots beyond the contacts found are cleared and their parent views hidden, so
                // stale contacts from an earlier load do not stay.
                mRecentContacts[i] = i < contacts.size() ? contacts.get(i) : null;
                int visibility = mRecentContacts[i] != null ? View.VISIBLE : View.GONE;
                ((View) avatars[i].getParent()).setVisibility(visibility);
                if (mRecentContacts[i] != null) {
                    avatars[i].loadContactAvatar(mRecentContacts[i]);
                    labels[i].setText(mRecentContacts[i].getFullName());
                }
            }
        });
    }

    @Background
    void loadSharingApps() {
        PackageManager pm = getPackageManager();
        // Apps are queried for plain-text ACTION_SEND, which matches how shareWithApp sends a link
        // as text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        List<AppsAdapter.AppDTO> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(send, 0)) {
            apps.add(new AppsAdapter.AppDTO(new ComponentName(info.activityInfo.packageName, info.activityInfo.name),
                    String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
        }
        updateSharing(apps);
    }

    @UiThread
    void updateSharing(List<AppsAdapter.AppDTO> apps) {
        mAppsAdapter.setItems(apps);
    }

    /**
     * Makes an own file public or private again.
     */
    @Click(R.id.btn_action_public)
    void onPublicClick() {
        // Only a file in the library can be toggled; a file shared with the user has no local
        // copy.
        IContentElement element = getLocalElement();
        if (element == null) {
            return;
        }
        element.setShared(!element.isShared());
        element.save();
        // The copy in the context stack is updated too, since the bars read the element from
        // there.
        mContentElementContext.updateContentElement(element);
        mSynchronizer.sync(ActionType.UPDATE, element.getObjectType(), element.getUuid(), false);
        // Redraws the public icon's alpha for the new state.
        refreshToolbars();
    }

    @Click(R.id.btn_action_folder)
    void onFolderClick() {
        FileMetaData current = getCurrentFileMetaData();
        if (current == null) {
            return;
        }
        // The folders that already hold the file are preselected, so the picker can report which
        // ones were added and which removed.
        ArrayList<FileMetaData> parents = new ArrayList<>();
        for (LegacyFolder folder : mFolderContentDAO.findParentFoldersFor(current.getId())) {
            parents.add(new FileMetaData(folder.getUuid(), ItemType.FOLDER, folder.getName()));
        }
        MultiSelectFilesActivity_.intent(this)
                .showFiles(false)
                .showFolders(true)
                .preselectedFiles(parents)
                .startForResult(Constants.RC_ADD_TO_FOLDER);
        overridePendingTransition(R.anim.push_up_in, R.anim.no_change_out);
    }

    @Click(R.id.btn_action_edit)
    void onEditClick() {
        FileMetaData current = getCurrentFileMetaData();
        if (current == null) {
            return;
        }
        // Notes open in the editor; other files in the file info (rename, delete).
        if (current.getItemType() == ItemType.ARTICLE) {
            EditableArticleActivity_.intent(this).fileMetaData(current).startForResult(Constants.RC_EDIT_CONTENT_ELEMENT);
        } else {
            FileInfoActivity_.intent(this).fileMetaData(current).startForResult(Constants.RC_EDIT_CONTENT_ELEMENT);
        }
    }

    @Click(R.id.btn_action_copy_external_file)
    void onCopyToLibraryClick() {
        FileMetaData current = getCurrentFileMetaData();
        if (current == null) {
            return;
        }
        mCopyProgressBar.setVisibility(View.VISIBLE);
        // The progress bar is hidden again on both success and error.
        mAPI.copyFileToLibrary(current.getItemType(), current.getId(), new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The response is saved as a new element in the user's library.
                new CopyPublicFileDeserializer().parseAndSaveContentElement(current.getItemType(), response);
                mCopyProgressBar.setVisibility(View.GONE);
                Toast.makeText(AllFilesDetailActivity.this, R.string.msg_file_created, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                super.onError(statusCode, response);
                mCopyProgressBar.setVisibility(View.GONE);
                Toast.makeText(AllFilesDetailActivity.this, R.string.err_generic_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Click(R.id.btn_shared_by)
    void onSharedByAvatarClick() {
        IContentElement element = getCurrentElement();
        LegacyContact sharedBy = element != null ? element.getSharedBy() : null;
        if (sharedBy != null) {
            UserProfileActivity_.intent(this).contactId(sharedBy.getUuid()).title(sharedBy.getFullName()).start();
            overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
        }
    }

    @Click(R.id.btn_next_file)
    void onNextFileClick() {
        int next = mAllFilesViewPager.getCurrentItem() + 1;
        // Does not wrap around: on the last page the tap does nothing.
        if (next < mFileMetaData.size()) {
            mAllFilesViewPager.setCurrentItem(next, true);
        }
    }

    /**
     * Records the opening for the usage statistics and the recent files.
     */
    @Background
    void onFileOpen(FileMetaData fileMetaData) {
        // The open is stored with the app's current open-request id.
        mFileOpenDAO.save(new LegacyFileOpen(fileMetaData.getId(), mCaltavio.getCurrentFileOpenRequestId()));
        Caltavio.getAppComponent().recentFilesStorage().seen(fileMetaData);
    }

    /**
     * Kept for the generated subclass; the model has no last-viewed field any more.
     */
    @Deprecated
    @Background
    void updateLastViewedAt(FileMetaData fmd) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == Constants.RC_ADD_TO_FOLDER) {
            changeFolders((List<ModifiedFileMetaData>) data.getSerializableExtra(Constants.EXTRA_CE_LIST));
        } else if (requestCode == Constants.RC_EDIT_CONTENT_ELEMENT) {
            // After an edit, the current page either lost its file or may have a new name.
            int position = mAllFilesViewPager.getCurrentItem();
            FileMetaData current = mFileMetaData.get(position);
            if (data.getBooleanExtra(Constants.EXTRA_CE_REMOVED, false)) {
                mFileMetaData.remove(position);
                // When the last file has been deleted, there is nothing left to show and the
                // screen closes.
                if (mFileMetaData.isEmpty()) {
                    finish();
                    return;
                }
            } else {
                // The element is read again from the library to pick up the edited name.
                IContentElement element = getLocalElement();
                if (element != null) {
                    mContentElementContext.updateContentElement(element);
                    // Id and type are kept; only the name is taken from the stored element.
                    mFileMetaData.set(position, new FileMetaData(current.getId(), current.getItemType(), element.getName()));
                }
            }
            // The adapter rebuilds the pages, and the bars follow the new current page.
            mAdapter.notifyDataSetChanged();
            refreshToolbars();
        }
    }

    /**
     * Puts the current file into the added folders and takes it out of the removed ones.
     */
    private void changeFolders(List<ModifiedFileMetaData> folders) {
        // Folders that are neither added nor removed are ignored.
        FileMetaData current = getCurrentFileMetaData();
        if (folders == null || current == null) {
            return;
        }
        for (ModifiedFileMetaData folder : folders) {
            if (folder.isAdded()) {
                LegacyFolderContent content = new LegacyFolderContent();
                // Each added folder gets a new link row with a random UUID, which is synced as a
                // CREATE.
                content.setUuid(UUID.randomUUID().toString());
                content.setParentFolderId(folder.getId());
                content.setChildContentId(current.getId());
                content.setChildContentType(current.getItemType());
                // The update time is in epoch milliseconds.
                content.setUpdatedAt(new Date().getTime());
                content.save();
                mSynchronizer.sync(ActionType.CREATE, ItemType.FOLDER_CONTENT, content.getUuid(), false);
            } else if (folder.isRemoved()) {
                for (LegacyFolderContent content : mFolderContentDAO.findFolderContentsInFolder(folder.getId())) {
                    // Links are soft-deleted. Rows already removed are skipped so they are not
                    // synced again, and every live link of this file in the folder is removed.
                    if (current.getId().equals(content.getChildContentId()) && !content.isRemoved()) {
                        content.setRemoved(true);
                        content.save();
                        mSynchronizer.sync(ActionType.DELETE, ItemType.FOLDER_CONTENT, content.getUuid(), false);
                    }
                }
            }
        }
    }

    private void shareWithApp(AppsAdapter.AppDTO app) {
        IContentElement element = getCurrentElement();
        // Without a target component or a current element there is nothing to send.
        if (app.component == null || element == null) {
            return;
        }
        hideShareSheet();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setComponent(app.component);
        send.putExtra(Intent.EXTRA_SUBJECT, element.getName());
        // The text is a web link, e.g. for uuid u1 it is the website base URL followed by
        // /contents/u1.
        send.putExtra(Intent.EXTRA_TEXT, mAPI.getWebsiteBaseUrl() + "/contents/" + element.getUuid());
        startActivity(send);
    }

    private void hideShareSheet() {
        // The overlay is hidden together with the sheet, because onOverlayClick relies on its
        // visibility.
        mOverlay.setVisibility(View.GONE);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Shows the own-file actions or the shared-with-me bar for the current page.
     */
    private void refreshToolbars() {
        IContentElement element = getCurrentElement();
        // Nothing is changed if the current file is not in the context stack.
        if (element == null) {
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(element.getName());
        }
        IContentElement local = getLocalElement();
        // Presence in the library decides which bar is shown: own actions or shared-with-me.
        mBottomToolbarActions.setVisibility(local != null ? View.VISIBLE : View.GONE);
        mBottomToolbarShared.setVisibility(local != null ? View.GONE : View.VISIBLE);
        if (local != null) {
            // A public file shows the icon fully opaque; a private one shows it dimmed to 0.4.
            mPublicImage.setAlpha(local.isShared() ? 1f : 0.4f);
        } else {
            LegacyContact sharedBy = element.getSharedBy();
            mSharedByText.setText(sharedBy != null ? sharedBy.getFullName() : "");
            if (sharedBy != null && sharedBy.getAvatarUrl() != null) {
                // The avatar loads through the shared Volley image loader, with the person icon
                // shown while loading and on error.
                DefaultCaltavioAPI_.getInstance_(this).getVolleyImageLoader().get(sharedBy.getAvatarUrl(),
                        ImageLoader.getImageListener(mSharedByImage, R.drawable.ic_person_black_24dp, R.drawable.ic_person_black_24dp));
            } else {
                mSharedByImage.setImageResource(R.drawable.ic_person_black_24dp);
            }
        }
    }

    private FileMetaData getCurrentFileMetaData() {
        // Before the views are bound, the start position is used. A position past the end, e.g.
        // after the list shrank, gives null.
        int position = mAllFilesViewPager != null ? mAllFilesViewPager.getCurrentItem() : mStartPosition;
        return position < mFileMetaData.size() ? mFileMetaData.get(position) : null;
    }

    private IContentElement getCurrentElement() {
        FileMetaData current = getCurrentFileMetaData();
        // The element comes from the current context stack and may be null.
        return current != null ? mContentElementContext.getContentElementFromCurrentStack(current.getId()) : null;
    }

    /**
     * The current file as stored in the own library, or null for a file shared with the user.
     */
    private IContentElement getLocalElement() {
        FileMetaData current = getCurrentFileMetaData();
        // Looks the file up in the library by type and id.
        return current != null ? mContentElementDAO.findById(current.getItemType(), current.getId()) : null;
    }

    private boolean isOwn(IContentElement element) {
        // A file is own only if it is in the current context stack and also in the library.
        return element != null && getLocalElement() != null;
    }
}
