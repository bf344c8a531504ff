/*
 * Subclass of FolderActivity that injects its components, reads intent extras, binds views and
 * listeners, and moves some FolderActivity methods onto other threads. onCreate first makes its
 * own notifier current, registers itself and fills beans and extras, runs the base onCreate,
 * restores the previous notifier and then sets the layout. Setting the layout notifies
 * onViewChanged, which binds views and only then calls init, so init sees every bound view.
 * loadFolder and handleFilesChanged run on a background executor, errorLoadingRemoteFolder on the
 * UI thread. IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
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
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.data.FolderContentDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.views.EmptyView;

public final class FolderActivity_
  extends FolderActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Keys used both by the builder methods and by injectExtras_, so writer and reader always agree.
   */
  public static final String EXIT_TRANSITION_EXTRA = "exitTransition";
  public static final String FOLDER_ID_EXTRA = "folderId";
  public static final String REMOTE_CONTENT_ID_EXTRA = "remoteContentId";
  public static final String SHOW_SHARED_BY_EXTRA = "showSharedBy";
  public static final String VIEW_TYPE_KEY_EXTRA = "viewTypeKey";
  /**
   * Per-activity notifier that holds this activity as its view listener once onCreate registers
   * it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans stored by class for BeanHolder; getBean yields null for a class never put.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current first means registerOnViewChangedListener in init_ attaches to
    // it; the previous one is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Beans and extras are in place before super.onCreate, so base onCreate code can already use
    // them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the notifier is restored and triggers onViewChanged through the overrides below.
    setContentView(R.layout.activity_folder);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mAPI = DefaultCaltavioAPI_.getInstance_(this);
    mContentElementDAO = ContentElementDAO_.getInstance_(this);
    mContactsDAO = ContactsDAO_.getInstance_(this, null);
    mFolderContentDAO = FolderContentDAO_.getInstance_(this);
    mFileManager = FileManager_.getInstance_(this, null);
    mSynchronizer = Synchronizer_.getInstance_(this);
    mContentElementContext = ContentElementContext_.getInstance_(this);
    mAnalytics = DefaultAnalytics_.getInstance_(this);
    injectExtras_();
  }

  /**
   * Each setContentView variant notifies only after the layout is in place, so the views can be
   * found.
   */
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

  public static FolderActivity_.IntentBuilder_ intent(Context context) {
    return new FolderActivity_.IntentBuilder_(context);
  }

  public static FolderActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new FolderActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  @SuppressWarnings("unchecked")
  public<T> T getBean(Class<T> beanClass) {
    // The cast is unchecked and relies on putBean having stored a T under Class<T>.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Binds views from the new layout; an id not found leaves its field null and its listener unset.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    mViewTypeSpinner = ((Spinner) hasViews.internalFindViewById(R.id.spinner_view_type));
    mContentElementsView = ((RecyclerView) hasViews.internalFindViewById(R.id.files_in_folder));
    mEmptyViewContainer = hasViews.internalFindViewById(R.id.view_empty_wrapper);
    mEmptyView = ((EmptyView) hasViews.internalFindViewById(R.id.view_empty));
    mOverlay = hasViews.internalFindViewById(R.id.overlay);
    mBottomSheet = hasViews.internalFindViewById(R.id.bottom_sheet);
    // Collects the action views that exist, in the fixed order below; every one routes clicks to
    // onAddToFolder, which has to tell them apart by the view passed in.
    List<TextView> actionTextViewsInjector = new ArrayList<TextView>();
    View view_action_new_image = hasViews.internalFindViewById(R.id.action_new_image);
    View view_action_select_files = hasViews.internalFindViewById(R.id.action_select_files);
    View view_action_new_note = hasViews.internalFindViewById(R.id.action_new_note);
    View view_action_new_link = hasViews.internalFindViewById(R.id.action_new_link);
    View view_action_select_from_all_files = hasViews.internalFindViewById(R.id.action_select_from_all_files);
    if (view_action_new_image!= null) {
      // The cast throws ClassCastException if this id is not a TextView in the layout.
      actionTextViewsInjector.add(((TextView) view_action_new_image));
      view_action_new_image.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FolderActivity_.this.onAddToFolder(view);
        }

      }
      );
    }
    if (view_action_select_files!= null) {
      actionTextViewsInjector.add(((TextView) view_action_select_files));
      view_action_select_files.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FolderActivity_.this.onAddToFolder(view);
        }

      }
      );
    }
    if (view_action_new_note!= null) {
      actionTextViewsInjector.add(((TextView) view_action_new_note));
      view_action_new_note.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FolderActivity_.this.onAddToFolder(view);
        }

      }
      );
    }
    if (view_action_new_link!= null) {
      actionTextViewsInjector.add(((TextView) view_action_new_link));
      view_action_new_link.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FolderActivity_.this.onAddToFolder(view);
        }

      }
      );
    }
    if (view_action_select_from_all_files!= null) {
      actionTextViewsInjector.add(((TextView) view_action_select_from_all_files));
      view_action_select_from_all_files.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FolderActivity_.this.onAddToFolder(view);
        }

      }
      );
    }
    if (mOverlay!= null) {
      // The touch listener returns onOverlayClick's result, which decides whether the touch is
      // consumed.
      mOverlay.setOnTouchListener(new View.OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          return FolderActivity_.this.onOverlayClick(view, motionEvent);
        }

      }
      );
    }
    if (mViewTypeSpinner!= null) {
      mViewTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
          // With no selection the base gets false and position -1 instead of a real index.
          FolderActivity_.this.onViewTypeChange(false, (-1));
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
          FolderActivity_.this.onViewTypeChange(true, pos);
        }

      }
      );
    }
    // Assigned before init so init sees the full list.
    mActionTextViews = actionTextViewsInjector;
    // Runs last so base setup can use every view bound above.
    init();
  }

  /**
   * Only keys present overwrite their fields, so absent keys, or no extras at all, leave the
   * fields' current values.
   */
  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(FOLDER_ID_EXTRA)) {
        folderId = extras_.getString(FOLDER_ID_EXTRA);
      }
      if (extras_.containsKey(EXIT_TRANSITION_EXTRA)) {
        exitTransition = extras_.getBoolean(EXIT_TRANSITION_EXTRA);
      }
      if (extras_.containsKey(SHOW_SHARED_BY_EXTRA)) {
        showSharedBy = extras_.getBoolean(SHOW_SHARED_BY_EXTRA);
      }
      if (extras_.containsKey(REMOTE_CONTENT_ID_EXTRA)) {
        remoteContentId = extras_.getString(REMOTE_CONTENT_ID_EXTRA);
      }
      if (extras_.containsKey(VIEW_TYPE_KEY_EXTRA)) {
        viewTypeKey = extras_.getString(VIEW_TYPE_KEY_EXTRA);
      }
    }
  }

  /**
   * Re-reading extras here keeps the fields in step with any intent later handed to setIntent.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  /**
   * Posts the base implementation to the UI thread with zero delay; the call itself returns at
   * once.
   */
  @Override
  void errorLoadingRemoteFolder() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FolderActivity_.super.errorLoadingRemoteFolder();
      }

    }
    , 0);
  }

  /**
   * Runs the base loading on BackgroundExecutor and returns immediately; any Throwable is passed
   * to the default uncaught exception handler instead of staying on the worker thread.
   */
  @Override
  void loadFolder() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          FolderActivity_.super.loadFolder();
        } catch (java.lang.Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Same background pattern as loadFolder; data is final so the task can capture it.
   */
  @Override
  void handleFilesChanged(final Intent data) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          FolderActivity_.super.handleFilesChanged(data);
        } catch (java.lang.Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Fluent builder for intents targeting FolderActivity_; each extra setter returns the builder
   * for chaining.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<FolderActivity_.IntentBuilder_>
  {

    private Fragment fragment;

    public IntentBuilder_(Context context) {
      super(context, FolderActivity_.class);
    }

    /**
     * Uses the fragment's activity as context, so the fragment must be attached when the builder
     * is made.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), FolderActivity_.class);
      this.fragment = fragment;
    }

    /**
     * With a fragment the result returns to that fragment; with an Activity context it goes
     * through ActivityCompat with the last options; any other context starts without a result and
     * ignores requestCode.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragment!= null) {
        fragment.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    public FolderActivity_.IntentBuilder_ folderId(String folderId) {
      return super.extra(FOLDER_ID_EXTRA, folderId);
    }

    public FolderActivity_.IntentBuilder_ exitTransition(boolean exitTransition) {
      return super.extra(EXIT_TRANSITION_EXTRA, exitTransition);
    }

    public FolderActivity_.IntentBuilder_ showSharedBy(boolean showSharedBy) {
      return super.extra(SHOW_SHARED_BY_EXTRA, showSharedBy);
    }

    public FolderActivity_.IntentBuilder_ remoteContentId(String remoteContentId) {
      return super.extra(REMOTE_CONTENT_ID_EXTRA, remoteContentId);
    }

    public FolderActivity_.IntentBuilder_ viewTypeKey(String viewTypeKey) {
      return super.extra(VIEW_TYPE_KEY_EXTRA, viewTypeKey);
    }

  }

}
