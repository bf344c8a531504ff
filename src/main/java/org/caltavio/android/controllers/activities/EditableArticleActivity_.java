/*
 * Subclass of EditableArticleActivity that puts the annotations into effect at runtime. Before the
 * superclass onCreate it injects the beans and intent extras and then calls afterInject, which may
 * start the background load. When a content view is set, it binds the toolbar, the title field,
 * the save button and the article fragment, then calls init. loadContentElement is moved onto a
 * background executor, and the load's result is posted back to the UI thread, so it runs only
 * after onCreate has finished setting the layout. IntentBuilder_ lets callers start the screen
 * with file metadata, create mode and initial HTML as named extras.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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
import org.caltavio.android.controllers.fragments.ArticleFragment;
import org.caltavio.android.models.FileMetaData;

public final class EditableArticleActivity_ extends EditableArticleActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects this activity as a view listener and is fired by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * These keys must stay the same as those read in injectExtras_ and written by IntentBuilder_.
     */
    public static final String CREATE_MODE_EXTRA = "createMode";

    public static final String CONTENT_HTML_EXTRA = "contentHtml";

    public static final String FILE_META_DATA_EXTRA = "fileMetaData";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for the span of init_ and the superclass onCreate, so
        // registrations made there attach to this instance; the previous notifier is then
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
            .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views and calls init.
        setContentView(R.layout.activity_editable_article);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mContentElementDAO = ContentElementDAO_.getInstance_(this);
        mSynchronizer = Synchronizer_.getInstance_(this);
        // Extras must be injected before afterInject, because afterInject reads fileMetaData to
        // decide whether to load.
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

    public static EditableArticleActivity_.IntentBuilder_ intent(Context context) {
        return new EditableArticleActivity_.IntentBuilder_(context);
    }

    public static EditableArticleActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EditableArticleActivity_.IntentBuilder_(fragment);
    }

    /**
     * Bean registry for this activity; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mTitleEditText = ((EditText) hasViews.internalFindViewById(R.id.title_edt_txt));
        {
            View view = hasViews.internalFindViewById(R.id.fab_save);
            // The click binding to onSaveClick is made only when the layout has a save button.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditableArticleActivity_.this.onSaveClick();
                    }

                }
                );
            }
        }
        mArticleFragment = ((ArticleFragment) findSupportFragmentById(R.id.fragment_article));
        // init runs last, after createMode and all views and the fragment are assigned.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Any extra that is missing leaves its field at the declared default. Without
        // fileMetaData, FileBaseActivity loads nothing and finishes on resume.
        if (extras_!= null) {
            if (extras_.containsKey(FILE_META_DATA_EXTRA)) {
                fileMetaData = ((FileMetaData) extras_.getSerializable(FILE_META_DATA_EXTRA));
            }
            if (extras_.containsKey(CREATE_MODE_EXTRA)) {
                createMode = extras_.getBoolean(CREATE_MODE_EXTRA);
            }
            if (extras_.containsKey(CONTENT_HTML_EXTRA)) {
                contentHtml = extras_.getString(CONTENT_HTML_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras, but nothing here reloads the element or refreshes the
        // views.
        injectExtras_();
    }

    @Override
    void loadContentElement() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    EditableArticleActivity_.super.loadContentElement();
                } catch (Throwable e) {
                    // Any throwable from the load goes to the default uncaught exception handler,
                    // so it is not silently lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditableArticleActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditableArticleActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditableArticleActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When started from a fragment, the result goes back to that fragment. From a context
            // that is not an Activity, the screen starts without a result and the request code is
            // ignored.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public EditableArticleActivity_.IntentBuilder_ fileMetaData(FileMetaData fileMetaData) {
            return super.extra(FILE_META_DATA_EXTRA, fileMetaData);
        }

        public EditableArticleActivity_.IntentBuilder_ createMode(boolean createMode) {
            return super.extra(CREATE_MODE_EXTRA, createMode);
        }

        public EditableArticleActivity_.IntentBuilder_ contentHtml(String contentHtml) {
            return super.extra(CONTENT_HTML_EXTRA, contentHtml);
        }

    }
}
