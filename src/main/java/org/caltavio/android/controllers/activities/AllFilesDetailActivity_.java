/*
 * Supplies the wiring that AllFilesDetailActivity declares through annotations for its file-detail
 * screen. In onCreate, before the parent's onCreate, it gets the data, network, sync and file
 * beans, reads the three extras and calls afterInject. Setting the layout then fires
 * onViewChanged, which binds the toolbars, pager, bottom sheet and share views, attaches click
 * handlers and an overlay touch handler, and calls afterViews. Seven parent methods are overridden
 * only to change the thread they run on: two are queued on the main thread and five run on a
 * background executor. IntentBuilder_ builds launch intents that carry the selected UUID and the
 * attachment values.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;
import org.caltavio.android.adapters.AppsAdapter;
import org.caltavio.android.components.data.AttachmentDAO_;
import org.caltavio.android.components.data.CommunityManager_;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.data.FileOpenDAO_;
import org.caltavio.android.components.data.FolderContentDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyConversation;

public final class AllFilesDetailActivity_ extends AllFilesDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Fired by each setContentView override, so the views are bound again whenever the content is
     * replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; putBean replaces an earlier bean of the same class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ runs, so the listener registered there attaches
        // to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, so the view fields are
        // bound only from here on.
        setContentView(R.layout.activity_all_files_detail);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the view type comes from the assignment target, so a mismatch fails
        // there; an absent id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registered before any view exists, so the later layout call reaches this activity's
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCaltavio = Caltavio_.getInstance();
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
        mContentElementDAO = ContentElementDAO_.getInstance_(this);
        // Several beans are fetched with a second argument of null.
        mAttachmentDAO = AttachmentDAO_.getInstance_(this, null);
        mConversationDAO = ConversationDAO_.getInstance_(this, null);
        mContactsDAO = ContactsDAO_.getInstance_(this, null);
        mFolderContentDAO = FolderContentDAO_.getInstance_(this);
        mFileOpenDAO = FileOpenDAO_.getInstance_(this);
        mContactManager = CommunityManager_.getInstance_(this);
        mFileManager = FileManager_.getInstance_(this, null);
        mSynchronizer = Synchronizer_.getInstance_(this);
        mContentElementContext = ContentElementContext_.getInstance_(this);
        // Beans are assigned first and extras second, so afterInject sees both already set, though
        // no view is bound yet.
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AllFilesDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new AllFilesDetailActivity_ .IntentBuilder_(context);
    }

    public static AllFilesDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AllFilesDetailActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout lacks that id; the listeners below are attached
        // only when the view was found.
        mTopToolbar = hasViews.internalFindViewById(R.id.top_toolbar);
        mBottomToolbar = hasViews.internalFindViewById(R.id.bottom_toolbar_container);
        mBottomToolbarActions = hasViews.internalFindViewById(R.id.container_action_buttons);
        mBottomToolbarShared = hasViews.internalFindViewById(R.id.container_shared_with_me);
        mButtonActionShare = hasViews.internalFindViewById(R.id.btn_action_share);
        mAllFilesViewPager = hasViews.internalFindViewById(R.id.container);
        mOverlay = hasViews.internalFindViewById(R.id.overlay);
        mBottomSheet = hasViews.internalFindViewById(R.id.bottom_sheet);
        mFirstContact = hasViews.internalFindViewById(R.id.btn_send_avatar_view_1);
        mSecondContact = hasViews.internalFindViewById(R.id.btn_send_avatar_view_2);
        mFirstContactLbl = hasViews.internalFindViewById(R.id.txt_first_avatar);
        mSecondContactLbl = hasViews.internalFindViewById(R.id.txt_second_avatar);
        mShareAppsRecyclerView = hasViews.internalFindViewById(R.id.share_recycler_view);
        mEditImage = hasViews.internalFindViewById(R.id.img_action_edit);
        mFolderImage = hasViews.internalFindViewById(R.id.img_action_folder);
        mPublicImage = hasViews.internalFindViewById(R.id.img_action_public);
        mCopyFileImage = hasViews.internalFindViewById(R.id.img_action_copy_external_file);
        mShareWithContactsContainer = hasViews.internalFindViewById(R.id.share_with_contacts_container);
        mSharedByImage = hasViews.internalFindViewById(R.id.img_shared_by);
        mSharedByText = hasViews.internalFindViewById(R.id.txt_shared_by);
        mCopyProgressBar = hasViews.internalFindViewById(R.id.copy_progress_view);
        // These buttons are looked up only to get click handlers and are not kept in fields.
        View view_btn_send_caltavio_contacts = hasViews.internalFindViewById(R.id.btn_send_caltavio_contacts);
        View view_btn_action_share_external_file = hasViews.internalFindViewById(R.id.btn_action_share_external_file);
        View view_btn_action_public = hasViews.internalFindViewById(R.id.btn_action_public);
        View view_btn_action_folder = hasViews.internalFindViewById(R.id.btn_action_folder);
        View view_btn_action_edit = hasViews.internalFindViewById(R.id.btn_action_edit);
        View view_btn_action_copy_external_file = hasViews.internalFindViewById(R.id.btn_action_copy_external_file);
        View view_btn_shared_by = hasViews.internalFindViewById(R.id.btn_shared_by);
        View view_btn_next_file = hasViews.internalFindViewById(R.id.btn_next_file);
        if (view_btn_send_caltavio_contacts!= null) {
            view_btn_send_caltavio_contacts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onShareWithCaltavioContactsClick();
                }

            }
            );
        }
        // This button and mButtonActionShare both call onShareClick.
        if (view_btn_action_share_external_file!= null) {
            view_btn_action_share_external_file.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onShareClick();
                }

            }
            );
        }
        // The two avatar views are kept in fields and are also clickable, each calling its own
        // contact handler.
        if (mFirstContact!= null) {
            mFirstContact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onShareWithFirstContactClick();
                }

            }
            );
        }
        if (mSecondContact!= null) {
            mSecondContact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onShareWithSecondContactClick();
                }

            }
            );
        }
        if (mButtonActionShare!= null) {
            mButtonActionShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onShareClick();
                }

            }
            );
        }
        if (view_btn_action_public!= null) {
            view_btn_action_public.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onPublicClick();
                }

            }
            );
        }
        if (view_btn_action_folder!= null) {
            view_btn_action_folder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onFolderClick();
                }

            }
            );
        }
        if (view_btn_action_edit!= null) {
            view_btn_action_edit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onEditClick();
                }

            }
            );
        }
        if (view_btn_action_copy_external_file!= null) {
            view_btn_action_copy_external_file.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onCopyToLibraryClick();
                }

            }
            );
        }
        if (view_btn_shared_by!= null) {
            view_btn_shared_by.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onSharedByAvatarClick();
                }

            }
            );
        }
        if (view_btn_next_file!= null) {
            view_btn_next_file.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllFilesDetailActivity_.this.onNextFileClick();
                }

            }
            );
        }
        // Returns the parent's boolean, which decides whether the touch is consumed or passed on.
        if (mOverlay!= null) {
            mOverlay.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return AllFilesDetailActivity_.this.onOverlayClick(view, motionEvent);
                }

            }
            );
        }
        // Runs after every field and listener above has been set.
        afterViews();
    }

    private void injectExtras_() {
        // Each field keeps its current value when there are no extras or its key is missing.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_UUID_EXTRA)) {
                selectedUUID = extras_.getString(SELECTED_UUID_EXTRA);
            }
            if (extras_.containsKey(IS_ATTACHMENT_EXTRA)) {
                isAttachment = extras_.getBoolean(IS_ATTACHMENT_EXTRA);
            }
            if (extras_.containsKey(ATTACHMENT_ID_EXTRA)) {
                attachmentId = extras_.getString(ATTACHMENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again from a replacement intent; afterInject and afterViews do not run
        // again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Keys shared by injectExtras_ and the IntentBuilder_ setters.
     */
    public static final String SELECTED_UUID_EXTRA = "selectedUUID";
    public static final String IS_ATTACHMENT_EXTRA = "isAttachment";
    public static final String ATTACHMENT_ID_EXTRA = "attachmentId";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AllFilesDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so that
            // startForResult can start through it.
            super(fragment.getActivity(), AllFilesDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start comes first. Otherwise an Activity context starts for a result with
            // any options, while any other context starts plainly and gets no result back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity_ = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity_, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public AllFilesDetailActivity_ .IntentBuilder_ selectedUUID(String selectedUUID) {
            return super.extra(SELECTED_UUID_EXTRA, selectedUUID);
        }

        public AllFilesDetailActivity_ .IntentBuilder_ isAttachment(boolean isAttachment) {
            // Stored with the boolean overload, matching the getBoolean read in injectExtras_.
            return super.extra(IS_ATTACHMENT_EXTRA, isAttachment);
        }

        public AllFilesDetailActivity_ .IntentBuilder_ attachmentId(String attachmentId) {
            return super.extra(ATTACHMENT_ID_EXTRA, attachmentId);
        }

    }

    @Override
    void updateSharing(final List<AppsAdapter.AppDTO> apps) {
        // Posts the parent's method to the main thread with no delay, so it runs after the current
        // main-thread work and the caller returns at once; apps is captured as a final variable
        // for the runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AllFilesDetailActivity_.super.updateSharing(apps);
            }

        }
        , 0L);
    }

    @Override
    void showConversationWithAttachment(final LegacyConversation conversation) {
        // Queues the parent's method on the main thread in the same way; the caller does not wait
        // for the conversation to show.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AllFilesDetailActivity_.super.showConversationWithAttachment(conversation);
            }

        }
        , 0L);
    }

    @Override
    @Deprecated
    void updateLastViewedAt(final FileMetaData fmd) {
        // Hands the parent's method to the background executor with no delay, so the caller
        // returns before the metadata update is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AllFilesDetailActivity_.super.updateLastViewedAt(fmd);
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler, so it is not
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadRecentContacts() {
        // Recent contacts load off the main thread, and the caller returns right away; failures
        // are handled as in updateLastViewedAt.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AllFilesDetailActivity_.super.loadRecentContacts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadSharingApps() {
        // Sharing apps are loaded in the background, and any failure goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AllFilesDetailActivity_.super.loadSharingApps();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onFileOpen(final FileMetaData fileMetaData) {
        // The file-open handling runs in the background with the metadata object captured as
        // final; the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AllFilesDetailActivity_.super.onFileOpen(fileMetaData);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void shareCurrentItemWith(final LegacyContact contact) {
        // Sharing with the chosen contact runs in the background; the contact is captured as
        // final, and failures reach the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AllFilesDetailActivity_.super.shareCurrentItemWith(contact);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
