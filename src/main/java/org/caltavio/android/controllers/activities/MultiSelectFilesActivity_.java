/*
 * Connects MultiSelectFilesActivity to the AndroidAnnotations runtime. onCreate injects the DAO
 * and Synchronizer beans and the intent extras, binds the annotated views and listeners once a
 * content view is set, and moves the two @Background methods onto BackgroundExecutor. onCreate
 * first swaps in its own OnViewChangedNotifier, so registration in init_ lands on this instance,
 * then restores the previous one. setContentView then triggers onViewChanged, which looks up the
 * views and finally calls init(). IntentBuilder_ sets each extra under the key injectExtras_ reads
 * and starts the screen for a result.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.models.FileMetaData;

/**
 * Callers start this subclass, as IntentBuilder_ does, because the injection and background
 * dispatch happen only here.
 */
public final class MultiSelectFilesActivity_
        extends MultiSelectFilesActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each key equals the name of the base-class field it fills. A missing key leaves the field at
     * its initializer, so showFiles stays true.
     */
    public static final String PRESELECTED_FILES_EXTRA = "preselectedFiles";
    public static final String SHOW_FOLDERS_EXTRA = "showFolders";
    public static final String SINGLE_SELECT_MODE_EXTRA = "singleSelectMode";
    public static final String CAN_FILTER_EXTRA = "canFilter";
    public static final String TITLE_EXTRA = "title";
    public static final String SHOW_FILES_EXTRA = "showFiles";
    /**
     * Per-instance notifier that each setContentView overload uses to reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier around init_ and super.onCreate attaches this activity,
        // through registerOnViewChangedListener, to onViewChangedNotifier_. The previous notifier
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier
                (onViewChangedNotifier_);
        // Beans and extras are injected before super.onCreate, so base-class code that runs during
        // onCreate already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still reaches this instance, because
        // setContentView uses the onViewChangedNotifier_ field directly. This call is what runs
        // onViewChanged and init().
        setContentView(R.layout.activity_multi_select_files);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a field whose type does not match the view at that id fails
        // where the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each bean comes from getInstance_ with this activity as its context.
        mContentElementDAO = ContentElementDAO_.getInstance_(this);
        mSynchronizer = Synchronizer_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the base call, so the views exist when onViewChanged looks
        // them up. Setting content again rebinds the fields and runs init() again.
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

    public static MultiSelectFilesActivity_.IntentBuilder_ intent(Context context) {
        return new MultiSelectFilesActivity_.IntentBuilder_(context);
    }

    public static MultiSelectFilesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MultiSelectFilesActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null. Each listener below is attached only when its view
        // exists.
        mToolbar = hasViews.internalFindViewById(R.id.toolbar);
        mFilterInputLayout = hasViews.internalFindViewById(R.id.filter_edt_txt_layout);
        mFilterEditText = hasViews.internalFindViewById(R.id.filter_edt_txt);
        mHeaderContainer = hasViews.internalFindViewById(R.id.header_container);
        mViewTypeSpinner = hasViews.internalFindViewById(R.id.spinner_view_type);
        mContentElementsView = hasViews.internalFindViewById(R.id.multi_select_files);
        mEmptyViewContainer = hasViews.internalFindViewById(R.id.view_empty_wrapper);
        mEmptyView = hasViews.internalFindViewById(R.id.view_empty);
        mDoneButton = hasViews.internalFindViewById(R.id.fab_done);
        if (mDoneButton != null) {
            mDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The FAB goes to onDoneClick, which starts selectFilesAndFinish through the
                    // background wrapper below.
                    MultiSelectFilesActivity_.this.onDoneClick();
                }
            });
        }
        {
            if (mViewTypeSpinner != null) {
                mViewTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // An empty selection maps to onViewTypeChange(false, -1), which the base
                        // class ignores.
                        MultiSelectFilesActivity_.this.onViewTypeChange(false, (-1));
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long
                            l) {
                        // The spinner position i becomes the view type that updateListView passes
                        // to the adapter.
                        MultiSelectFilesActivity_.this.onViewTypeChange(true, i);
                    }

                });
            }

        }
        {
            // The filter field is looked up again as a TextView to attach a watcher. Only
            // afterTextChanged forwards, handing the Editable to onFilterTextChange.
            TextView textView = hasViews.internalFindViewById(R.id.filter_edt_txt);
            if (textView != null) {
                textView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        MultiSelectFilesActivity_.this.onFilterTextChange(s);
                    }

                });
            }

        }
        // init() runs last, after every field and listener is set, so it can use all the views.
        init();
    }

    private void injectExtras_() {
        // Each extra is read only if its key is present. A null Bundle leaves every field at its
        // initializer.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PRESELECTED_FILES_EXTRA)) {
                // The preselected list is read with getSerializable and cast, unchecked, to
                // ArrayList<FileMetaData>.
                preselectedFiles = ((ArrayList<FileMetaData>) extras_.getSerializable
                        (PRESELECTED_FILES_EXTRA));
            }
            if (extras_.containsKey(SHOW_FILES_EXTRA)) {
                showFiles = (boolean) extras_.getBoolean(SHOW_FILES_EXTRA);
            }
            if (extras_.containsKey(SHOW_FOLDERS_EXTRA)) {
                showFolders = (boolean) extras_.getBoolean(SHOW_FOLDERS_EXTRA);
            }
            if (extras_.containsKey(SINGLE_SELECT_MODE_EXTRA)) {
                singleSelectMode = (boolean) extras_.getBoolean(SINGLE_SELECT_MODE_EXTRA);
            }
            if (extras_.containsKey(CAN_FILTER_EXTRA)) {
                canFilter = (boolean) extras_.getBoolean(CAN_FILTER_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = (java.lang.String) extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent re-reads the extras, but the list reflects them only at the next
        // loadAllFiles, which onResume calls.
        injectExtras_();
    }

    @Override
    void loadAllFiles() {
        // Runs the base loadAllFiles on BackgroundExecutor with zero delay. Any Throwable is
        // passed to the default uncaught-exception handler of the running thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MultiSelectFilesActivity_.super.loadAllFiles();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread
                            .currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void selectFilesAndFinish() {
        // selectFilesAndFinish gets the same wrapper, so through this class it builds its result
        // off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MultiSelectFilesActivity_.super.selectFilesAndFinish();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread
                            .currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MultiSelectFilesActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor. When it is set, the fragment launches the screen
         * and receives the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MultiSelectFilesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context used for the Intent and for
            // PostActivityStarter.
            super(fragment.getActivity(), MultiSelectFilesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three launch paths: through the fragment, through ActivityCompat when the
            // context is an Activity (passing lastOptions), or a plain startActivity for other
            // contexts, which delivers no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode,
                            lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key injectExtras_ reads. For example,
         * showFolders(true).showFiles(false), with singleSelectMode left unset, opens the
         * add-to-folder state.
         */
        public MultiSelectFilesActivity_.IntentBuilder_ preselectedFiles(ArrayList<FileMetaData>
                                                                                 preselectedFiles) {
            return super.extra(PRESELECTED_FILES_EXTRA, preselectedFiles);
        }

        public MultiSelectFilesActivity_.IntentBuilder_ showFiles(boolean showFiles) {
            return super.extra(SHOW_FILES_EXTRA, showFiles);
        }

        public MultiSelectFilesActivity_.IntentBuilder_ showFolders(boolean showFolders) {
            return super.extra(SHOW_FOLDERS_EXTRA, showFolders);
        }

        public MultiSelectFilesActivity_.IntentBuilder_ singleSelectMode(boolean singleSelectMode) {
            return super.extra(SINGLE_SELECT_MODE_EXTRA, singleSelectMode);
        }

        public MultiSelectFilesActivity_.IntentBuilder_ canFilter(boolean canFilter) {
            return super.extra(CAN_FILTER_EXTRA, canFilter);
        }

        public MultiSelectFilesActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
