/*
 * Wraps the file-detail fragment with object setup, argument injection, view binding and thread
 * dispatch, using AndroidAnnotations. In onCreate the instance installs its own view-change
 * notifier and registers itself. It then copies the id, type and isAttachment arguments into
 * fields and fetches its helper objects, all before the parent's onCreate runs. Once the view
 * exists, onViewCreated fires the notifier, which binds the name label and overlay and then calls
 * init(). loadFile and processSharedContentElement are moved to a background executor, while the
 * progress-dialog calls go to the main thread, and FragmentBuilder_ writes the same argument keys
 * that injection reads back.
 */
package org.caltavio.android.controllers.fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.views.InterceptFrameLayout;

public final class FileDetailFragment_
    extends org.caltavio.android.controllers.fragments.FileDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; changing one side alone would leave the matching field unset.
     */
    public final static String ID_ARG = "id";
    public final static String TYPE_ARG = "type";
    public final static String IS_ATTACHMENT_ARG = "isAttachment";

    /**
     * Root view from onCreateView; null before the view is created and again after onDestroyView,
     * so internalFindViewById returns null in those windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Helper objects keyed by their class; one entry per class, and a later putBean for the same
     * class replaces the earlier object.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the old one,
        // so the registration inside init_ attaches to this fragment's notifier; the old one is
        // restored after super.onCreate so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent already sees the injected arguments and helper
        // fields when its own onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override public <T extends View> T internalFindViewById(int id) {
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept when it returns one; only a null result falls back to
        // inflating fragment_file_detail, with attachToRoot false because the fragment framework
        // adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_file_detail, container, false);
        }
        return contentView_;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and bound views lets the fragment outlive its view without holding on
        // to it; the next onCreateView and onViewChanged bind fresh ones.
        contentView_ = null;
        mNameTextView = null;
        mOverlay = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mCaltavio = Caltavio_.getInstance();
        // The fragment itself is passed as the bean holder whose map getBean and putBean expose.
        mContactsDAO = ContactsDAO_.getInstance_(getActivity(), this);
        mContentElementContext = ContentElementContext_.getInstance_(getActivity());
        mAPI = DefaultCaltavioAPI_.getInstance_(getActivity());
        mContentElementDAO = ContentElementDAO_.getInstance_(getActivity());
        mAnalytics = DefaultAnalytics_.getInstance_(getActivity());
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override public <T>T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for that class.
        return ((T) beans_.get(clazz));
    }

    @Override public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Reached through the notifier from onViewCreated, after contentView_ is set, so the lookups
     * search the inflated layout; an id absent from it leaves the field null, and init() runs only
     * after both fields are bound.
     */
    @Override public void onViewChanged(HasViews hasViews) {
        mNameTextView = ((TextView) hasViews.internalFindViewById(R.id.txt_placeholder_name));
        mOverlay = ((InterceptFrameLayout) hasViews.internalFindViewById(R.id.overlay));
        init();
    }

    private void injectFragmentArguments_() {
        // Without arguments, id, type and isAttachment keep their current values; each key is
        // applied only if present, so a builder that set only id leaves the other two untouched.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(ID_ARG)) {
                id = args.getString(ID_ARG);
            }
            if (args.containsKey(TYPE_ARG)) {
                // The stored value must be an ItemType or this cast throws ClassCastException.
                type = ((ItemType) args.getSerializable(TYPE_ARG));
            }
            if (args.containsKey(IS_ATTACHMENT_ARG)) {
                isAttachment = args.getBoolean(IS_ATTACHMENT_ARG);
            }
        }
    }

    @Override protected void showProgressDialog() {
        // On the main thread the dialog is shown at once; from any other thread the call is posted
        // with no delay and runs when the main looper reaches it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgressDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    try {
                        FileDetailFragment_.super.showProgressDialog();
                    } finally {
                    }
                }
            }, 0L);
        }
    }

    @Override protected void hideProgressDialog() {
        // Always posted, even from the main thread, with a 300 ms delay, so the parent's hide runs
        // no sooner than that after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                try {
                    FileDetailFragment_.super.hideProgressDialog();
                } finally {
                }
            }
        }, 300L);
    }

    @Override void loadFile() {
        // Runs the parent's loadFile on a background thread with no delay; the caller returns
        // before loading starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FileDetailFragment_.super.loadFile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The element is final so the task can capture it; the parent's handling runs off the main
     * thread, so anything in it that touches views has to post back.
     */
    @Override void processSharedContentElement(final JSONObject sharedContentElement) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FileDetailFragment_.super.processSharedContentElement(sharedContentElement);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, org.caltavio.android.controllers.fragments.FileDetailFragment>
    {


        @Override
        public org.caltavio.android.controllers.fragments.FileDetailFragment build() {
            // Example: builder().id(x).type(t).isAttachment(true).build() fills args with all
            // three keys, and this method attaches that Bundle to a new instance, where
            // injectFragmentArguments_ reads it during onCreate.
            org.caltavio.android.controllers.fragments.FileDetailFragment_ fragment_ = new org.caltavio.android.controllers.fragments.FileDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining; calling one twice keeps the last value
         * because Bundle keys are unique.
         */
        public FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

        public FragmentBuilder_ type(ItemType type) {
            args.putSerializable(TYPE_ARG, type);
            return this;
        }

        public FragmentBuilder_ isAttachment(boolean isAttachment) {
            args.putBoolean(IS_ATTACHMENT_ARG, isAttachment);
            return this;
        }

    }

}
