/*
 * Launches and wires up the content search screen on top of ContentElementSearchActivity, whose
 * logic lives in the superclass. onCreate injects helper components and the intent's string extras
 * before the base onCreate runs. It then sets the layout, and that fires onViewChanged to bind
 * view fields, attach click and selection listeners, and finally call afterViews. A few superclass
 * methods are overridden only to move their work onto the UI thread or a background executor. The
 * nested IntentBuilder_ produces intents whose extras use the same keys that injectExtras_ reads
 * back.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;

import java.util.ArrayList;
import java.util.HashMap;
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
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.search.CaltavioSearch_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.models.LegacyContact;

/**
 * Adds the view binding, injection, threading and launch helpers to the search activity. The bean
 * map and view-change notifier are per-instance state shared by onCreate, init_ and the
 * setContentView overrides.
 */
public final class ContentElementSearchActivity_
    extends ContentElementSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These three keys link the two sides: IntentBuilder_ writes extras under them and
     * injectExtras_ reads them back, so renaming one changes both sides at once.
     */
    public final static String INITIAL_SEARCH_EXTRA = "initialSearch";
    public final static String INITIAL_SEARCH_ID_EXTRA = "initialSearchId";
    public final static String INITIAL_SEARCH_TYPE_EXTRA = "initialSearchType";
    /**
     * Owned by this activity. Each setContentView override notifies it, and onCreate makes it the
     * current notifier so that the listener registration in init_ lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean storage keyed by class. getBean returns null for a class that was never put, and a
     * later put under the same class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * The order of steps matters: swap the notifier, inject, run the base onCreate, restore the
     * notifier, then set the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ is static and attaches to whichever notifier is
        // current, so this one is swapped in first and the previous one is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that the injected components and extras are already in the
        // fields when the base class's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops later registrations made elsewhere from attaching
        // to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged. The view fields and listener lists are
        // therefore filled only after the base onCreate has returned.
        setContentView(R.layout.activity_search);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Fills the component fields first and the intent extras last, all before the base onCreate
     * runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCaltavio = Caltavio_.getInstance();
        mCaltavioSearch = CaltavioSearch_.getInstance_(this, null);
        mAnalytics = DefaultAnalytics_.getInstance_(this);
        mContentElementDAO = ContentElementDAO_.getInstance_(this);
        mContentElementContext = ContentElementContext_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be attached before notifying, otherwise every lookup in onViewChanged
        // would return null. Calling any setContentView variant again repeats the binding, adds
        // listeners again and calls afterViews again.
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

    /**
     * Starting point for launching this screen from a Context. Chain the extra setters, then start
     * or startForResult.
     */
    public static ContentElementSearchActivity_.IntentBuilder_ intent(Context context) {
        return new ContentElementSearchActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variant. Results of startForResult are then delivered to the fragment rather than
     * to its activity.
     */
    public static ContentElementSearchActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ContentElementSearchActivity_.IntentBuilder_(fragment);
    }

    /**
     * The cast is unchecked. A bean stored under a mismatched class would only fail with
     * ClassCastException where the caller uses the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds every view field and listener from the current layout, then hands over to afterViews.
     * Any view missing from the layout stays null, and no listener is attached to it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mSearchView = ((FloatingSearchView) hasViews.internalFindViewById(R.id.floating_search_view));
        mHeaderContainer = hasViews.internalFindViewById(R.id.header_container);
        mFilterContainer = hasViews.internalFindViewById(R.id.filter_container);
        mProgressContainer = hasViews.internalFindViewById(R.id.progress_container);
        mSearchResultsView = ((RecyclerView) hasViews.internalFindViewById(R.id.search_results_view));
        mSearchResultsCount = ((TextView) hasViews.internalFindViewById(R.id.txt_results_count));
        mViewTypeSpinner = ((Spinner) hasViews.internalFindViewById(R.id.spinner_view_type));
        mOfflineSearchButton = ((TextView) hasViews.internalFindViewById(R.id.btn_offline_search));
        mOfflineStatusBar = hasViews.internalFindViewById(R.id.system_message_bar);
        mGridLayout = ((GridLayout) hasViews.internalFindViewById(R.id.grid));
        // The five colleague lists are rebuilt on each call and replace the fields at the end, so
        // a second layout change does not append to the old lists.
        ArrayList<ImageView> colleagueImages = new ArrayList<>();
        ImageView imgColleagueFirst = ((ImageView) hasViews.internalFindViewById(R.id.img_colleague_first));
        ImageView imgColleagueSecond = ((ImageView) hasViews.internalFindViewById(R.id.img_colleague_second));
        ImageView imgColleagueThird = ((ImageView) hasViews.internalFindViewById(R.id.img_colleague_third));
        ImageView imgColleagueFourth = ((ImageView) hasViews.internalFindViewById(R.id.img_colleague_fourth));
        ImageView imgColleagueFifth = ((ImageView) hasViews.internalFindViewById(R.id.img_colleague_fifth));
        ArrayList<TextView> colleagueTexts = new ArrayList<>();
        TextView txtColleagueFirst = ((TextView) hasViews.internalFindViewById(R.id.txt_colleague_first));
        TextView txtColleagueSecond = ((TextView) hasViews.internalFindViewById(R.id.txt_colleague_second));
        TextView txtColleagueThird = ((TextView) hasViews.internalFindViewById(R.id.txt_colleague_third));
        TextView txtColleagueFourth = ((TextView) hasViews.internalFindViewById(R.id.txt_colleague_fourth));
        TextView txtColleagueFifth = ((TextView) hasViews.internalFindViewById(R.id.txt_colleague_fifth));
        ArrayList<TextView> colleagueDescriptions1 = new ArrayList<>();
        TextView txtDescription1ColleagueFirst = ((TextView) hasViews.internalFindViewById(R.id.txt_description1_colleague_first));
        TextView txtDescription1ColleagueSecond = ((TextView) hasViews.internalFindViewById(R.id.txt_description1_colleague_second));
        TextView txtDescription1ColleagueThird = ((TextView) hasViews.internalFindViewById(R.id.txt_description1_colleague_third));
        TextView txtDescription1ColleagueFourth = ((TextView) hasViews.internalFindViewById(R.id.txt_description1_colleague_fourth));
        TextView txtDescription1ColleagueFifth = ((TextView) hasViews.internalFindViewById(R.id.txt_description1_colleague_fifth));
        ArrayList<TextView> colleagueDescriptions2 = new ArrayList<>();
        TextView txtDescription2ColleagueFirst = ((TextView) hasViews.internalFindViewById(R.id.txt_description2_colleague_first));
        TextView txtDescription2ColleagueSecond = ((TextView) hasViews.internalFindViewById(R.id.txt_description2_colleague_second));
        TextView txtDescription2ColleagueThird = ((TextView) hasViews.internalFindViewById(R.id.txt_description2_colleague_third));
        TextView txtDescription2ColleagueFourth = ((TextView) hasViews.internalFindViewById(R.id.txt_description2_colleague_fourth));
        TextView txtDescription2ColleagueFifth = ((TextView) hasViews.internalFindViewById(R.id.txt_description2_colleague_fifth));
        ArrayList<View> colleagueGroups = new ArrayList<>();
        View grpColleagueFirst = hasViews.internalFindViewById(R.id.grp_colleague_first);
        View grpColleagueSecond = hasViews.internalFindViewById(R.id.grp_colleague_second);
        View grpColleagueThird = hasViews.internalFindViewById(R.id.grp_colleague_third);
        View grpColleagueFourth = hasViews.internalFindViewById(R.id.grp_colleague_fourth);
        View grpColleagueFifth = hasViews.internalFindViewById(R.id.grp_colleague_fifth);
        View btnFilterImages = hasViews.internalFindViewById(R.id.btn_filter_images);
        View btnFilterDocuments = hasViews.internalFindViewById(R.id.btn_filter_documents);
        View btnFilterNotes = hasViews.internalFindViewById(R.id.btn_filter_notes);
        View btnFilterLinks = hasViews.internalFindViewById(R.id.btn_filter_links);
        View btnFilterFolders = hasViews.internalFindViewById(R.id.btn_filter_folders);
        View btnFilterContacts = hasViews.internalFindViewById(R.id.btn_filter_contacts);
        View btnFilterUsers = hasViews.internalFindViewById(R.id.btn_filter_users);
        // Only views that were found are added, so a list index is not tied to the slot name. For
        // example, if the second image is missing, the third image sits at index 1 and the list
        // has four entries.
        if (imgColleagueFirst!= null) {
            colleagueImages.add(imgColleagueFirst);
        }
        if (imgColleagueSecond!= null) {
            colleagueImages.add(imgColleagueSecond);
        }
        if (imgColleagueThird!= null) {
            colleagueImages.add(imgColleagueThird);
        }
        if (imgColleagueFourth!= null) {
            colleagueImages.add(imgColleagueFourth);
        }
        if (imgColleagueFifth!= null) {
            colleagueImages.add(imgColleagueFifth);
        }
        if (txtColleagueFirst!= null) {
            colleagueTexts.add(txtColleagueFirst);
        }
        if (txtColleagueSecond!= null) {
            colleagueTexts.add(txtColleagueSecond);
        }
        if (txtColleagueThird!= null) {
            colleagueTexts.add(txtColleagueThird);
        }
        if (txtColleagueFourth!= null) {
            colleagueTexts.add(txtColleagueFourth);
        }
        if (txtColleagueFifth!= null) {
            colleagueTexts.add(txtColleagueFifth);
        }
        if (txtDescription1ColleagueFirst!= null) {
            colleagueDescriptions1.add(txtDescription1ColleagueFirst);
        }
        if (txtDescription1ColleagueSecond!= null) {
            colleagueDescriptions1.add(txtDescription1ColleagueSecond);
        }
        if (txtDescription1ColleagueThird!= null) {
            colleagueDescriptions1.add(txtDescription1ColleagueThird);
        }
        if (txtDescription1ColleagueFourth!= null) {
            colleagueDescriptions1.add(txtDescription1ColleagueFourth);
        }
        if (txtDescription1ColleagueFifth!= null) {
            colleagueDescriptions1.add(txtDescription1ColleagueFifth);
        }
        if (txtDescription2ColleagueFirst!= null) {
            colleagueDescriptions2.add(txtDescription2ColleagueFirst);
        }
        if (txtDescription2ColleagueSecond!= null) {
            colleagueDescriptions2.add(txtDescription2ColleagueSecond);
        }
        if (txtDescription2ColleagueThird!= null) {
            colleagueDescriptions2.add(txtDescription2ColleagueThird);
        }
        if (txtDescription2ColleagueFourth!= null) {
            colleagueDescriptions2.add(txtDescription2ColleagueFourth);
        }
        if (txtDescription2ColleagueFifth!= null) {
            colleagueDescriptions2.add(txtDescription2ColleagueFifth);
        }
        // All five colleague groups share onSuggestionClick and pass the clicked view. That
        // handler has to tell the groups apart from the view itself, and the view's position in
        // mColleagueGroups depends on which groups were found.
        if (grpColleagueFirst!= null) {
            colleagueGroups.add(grpColleagueFirst);
            grpColleagueFirst.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onSuggestionClick(view);
                }

            }
            );
        }
        if (grpColleagueSecond!= null) {
            colleagueGroups.add(grpColleagueSecond);
            grpColleagueSecond.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onSuggestionClick(view);
                }

            }
            );
        }
        if (grpColleagueThird!= null) {
            colleagueGroups.add(grpColleagueThird);
            grpColleagueThird.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onSuggestionClick(view);
                }

            }
            );
        }
        if (grpColleagueFourth!= null) {
            colleagueGroups.add(grpColleagueFourth);
            grpColleagueFourth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onSuggestionClick(view);
                }

            }
            );
        }
        if (grpColleagueFifth!= null) {
            colleagueGroups.add(grpColleagueFifth);
            grpColleagueFifth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onSuggestionClick(view);
                }

            }
            );
        }
        // The six type filter buttons (images, documents, notes, links, folders and contacts) all
        // call onFilter with the clicked view. The users button is handled separately below.
        if (btnFilterImages!= null) {
            btnFilterImages.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onFilter(view);
                }

            }
            );
        }
        if (btnFilterDocuments!= null) {
            btnFilterDocuments.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onFilter(view);
                }

            }
            );
        }
        if (btnFilterNotes!= null) {
            btnFilterNotes.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onFilter(view);
                }

            }
            );
        }
        if (btnFilterLinks!= null) {
            btnFilterLinks.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onFilter(view);
                }

            }
            );
        }
        if (btnFilterFolders!= null) {
            btnFilterFolders.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onFilter(view);
                }

            }
            );
        }
        if (btnFilterContacts!= null) {
            btnFilterContacts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onFilter(view);
                }

            }
            );
        }
        // mOfflineSearchButton and mOfflineStatusBar are fields, so their listeners are attached
        // to the same views that the superclass sees.
        if (mOfflineSearchButton!= null) {
            mOfflineSearchButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onOfflineSearch();
                }

            }
            );
        }
        if (mOfflineStatusBar!= null) {
            mOfflineStatusBar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onSystemMessageBarClick();
                }

            }
            );
        }
        // The users filter goes to onPersonFilterClick with no view argument, unlike the other
        // filter buttons.
        if (btnFilterUsers!= null) {
            btnFilterUsers.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentElementSearchActivity_.this.onPersonFilterClick();
                }

            }
            );
        }
        if (mViewTypeSpinner!= null) {
            // The boolean tells the handler whether a real selection exists. onNothingSelected
            // passes false with position -1, while onItemSelected passes true with the adapter
            // position, such as 2 for the third entry.
            mViewTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    ContentElementSearchActivity_.this.onViewTypeChanged(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    ContentElementSearchActivity_.this.onViewTypeChanged(true, position);
                }

            }
            );
        }
        // The lists are published only after every lookup and listener is in place, so afterViews
        // sees fully filled lists.
        mColleagueImages = colleagueImages;
        mColleagueTexts = colleagueTexts;
        mColleagueDescriptions1 = colleagueDescriptions1;
        mColleagueDescriptions2 = colleagueDescriptions2;
        mColleagueGroups = colleagueGroups;
        // Called last so that afterViews can rely on every view field, list and listener being
        // set.
        afterViews();
    }

    private void injectExtras_() {
        // When the intent has no extras, the bundle is null and none of the three fields changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present. A key present with a null
            // value sets the field to null, and an absent key keeps the previous value.
            if (extras_.containsKey(INITIAL_SEARCH_EXTRA)) {
                initialSearch = extras_.getString(INITIAL_SEARCH_EXTRA);
            }
            if (extras_.containsKey(INITIAL_SEARCH_ID_EXTRA)) {
                initialSearchId = extras_.getString(INITIAL_SEARCH_ID_EXTRA);
            }
            if (extras_.containsKey(INITIAL_SEARCH_TYPE_EXTRA)) {
                initialSearchType = extras_.getString(INITIAL_SEARCH_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the fields in step with the replacement intent. Keys the new
        // intent lacks still keep the values from the earlier one.
        injectExtras_();
    }

    @Override
    void setTextToFilterView(final TextView filterView, final String text) {
        // On the main thread the text is set at once. From any other thread it is posted with zero
        // delay, and this method returns before the text is actually set.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTextToFilterView(filterView, text);
        } else {
            // The empty id is passed to the executor's runTask; the 0 is the delay.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ContentElementSearchActivity_.super.setTextToFilterView(filterView, text);
                }
            }, 0);
        }
    }

    @Override
    void loadContactInPosition(final LegacyContact contact, final int position) {
        // Unlike setTextToFilterView, this is always posted, even from the main thread. The
        // contact is therefore applied only after the current UI message has finished, not before
        // this call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentElementSearchActivity_.super.loadContactInPosition(contact, position);
            }
        }, 0);
    }

    @Override
    void showContactSuggestions() {
        // The superclass method runs off the UI thread and this call returns at once. Any UI
        // updates it makes have to hop back, for example through loadContactInPosition, which
        // always posts to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentElementSearchActivity_.super.showContactSuggestions();
                } catch (Throwable e) {
                    // Anything thrown is passed to the default uncaught exception handler, so a
                    // failure is not silently swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity and carries the three extras through the shared
     * key constants.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContentElementSearchActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. It decides which path startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContentElementSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes its context from fragment.getActivity(), so build it while the fragment is
            // attached.
            super(fragment.getActivity(), ContentElementSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if ((context instanceof Activity)) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one string extra under its key and returns this builder cast back to
         * its own type, so that calls can be chained.
         */
        public ContentElementSearchActivity_.IntentBuilder_ initialSearch(String initialSearch) {
            return ((ContentElementSearchActivity_.IntentBuilder_) super.extra(INITIAL_SEARCH_EXTRA, initialSearch));
        }

        public ContentElementSearchActivity_.IntentBuilder_ initialSearchId(String initialSearchId) {
            return ((ContentElementSearchActivity_.IntentBuilder_) super.extra(INITIAL_SEARCH_ID_EXTRA, initialSearchId));
        }

        public ContentElementSearchActivity_.IntentBuilder_ initialSearchType(String initialSearchType) {
            return ((ContentElementSearchActivity_.IntentBuilder_) super.extra(INITIAL_SEARCH_TYPE_EXTRA, initialSearchType));
        }

    }

}
