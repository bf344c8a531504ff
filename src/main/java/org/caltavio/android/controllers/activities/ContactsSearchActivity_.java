/*
 * Wires up ContactsSearchActivity using AndroidAnnotations. onCreate installs beans and intent
 * extras before the parent's onCreate runs, then sets the search layout. Each setContentView
 * notifies onViewChanged, which looks up every view, attaches click and spinner listeners, fills
 * the colleague view lists and finally calls afterViews. Three parent methods are overridden so
 * they run on the UI thread or on a background thread. IntentBuilder_ builds launch intents
 * carrying the three initial-search extras, under the same keys that injectExtras_ reads back.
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
import org.caltavio.android.models.LegacyContact;

public final class ContactsSearchActivity_
    extends ContactsSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys. injectExtras_ and the IntentBuilder_ setters repeat these literal strings
     * instead of using the constants, so renaming a key means changing all three places.
     */
    public static final String INITIAL_SEARCH_EXTRA = "initialSearch";
    public static final String INITIAL_SEARCH_ID_EXTRA = "initialSearchId";
    public static final String INITIAL_SEARCH_TYPE_EXTRA = "initialSearchType";
    /**
     * Receives the listeners registered during init_, and is told to notify them after every
     * setContentView variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage behind BeanHolder, keyed by class. getBean returns null for a class that was never
     * put, and putting a second bean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings({
        "unchecked",
        "deprecation"
    })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed while init_ and the parent's onCreate run, so any
        // listener registered then attaches to it. The previous notifier is put back afterwards so
        // other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged through the notifier. That binds the view
        // fields, attaches listeners and calls afterViews.
        setContentView(org.caltavio.android.R.layout.activity_search);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong type shows up as a ClassCastException where
        // the caller assigns the result, not here.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity so its onViewChanged runs whenever the layout is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCaltavio = org.caltavio.android.controllers.Caltavio_.getInstance();
        // Instance-scoped to this activity, unlike the shared Caltavio_ instance above.
        mCaltavioSearch = org.caltavio.android.components.search.CaltavioSearch_.getInstance_(this, null);
        mAnalytics = org.caltavio.android.components.analytics.DefaultAnalytics_.getInstance_(this);
        mContentElementDAO = org.caltavio.android.components.data.ContentElementDAO_.getInstance_(this);
        mContentElementContext = org.caltavio.android.components.data.ContentElementContext_.getInstance_(this);
        // Extras are read last, from the intent that launched the activity, after every bean field
        // has been assigned.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners after the parent sets the layout, so the
        // view fields are rebound for whichever layout was set last.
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
     * Launch entry points. The fragment variant also keeps the fragment so a result can be
     * returned to it.
     */
    public static ContactsSearchActivity_.IntentBuilder_ intent(Context context) {
        return new ContactsSearchActivity_.IntentBuilder_(context);
    }

    public static ContactsSearchActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ContactsSearchActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T > T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id. An id missing from the current layout leaves the matching
        // field null, and the listener attachments below skip null views.
        mSearchView = ((FloatingSearchView) hasViews.internalFindViewById(org.caltavio.android.R.id.floating_search_view));
        mHeaderContainer = hasViews.internalFindViewById(org.caltavio.android.R.id.header_container);
        mFilterContainer = hasViews.internalFindViewById(org.caltavio.android.R.id.filter_container);
        mProgressContainer = hasViews.internalFindViewById(org.caltavio.android.R.id.progress_container);
        mSearchResultsView = ((RecyclerView) hasViews.internalFindViewById(org.caltavio.android.R.id.search_results_view));
        mSearchResultsCount = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_results_count));
        mViewTypeSpinner = ((Spinner) hasViews.internalFindViewById(org.caltavio.android.R.id.spinner_view_type));
        mOfflineSearchButton = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.btn_offline_search));
        mOfflineStatusBar = hasViews.internalFindViewById(org.caltavio.android.R.id.system_message_bar);
        mGridLayout = ((GridLayout) hasViews.internalFindViewById(org.caltavio.android.R.id.grid));
        mTryAgainContainer = hasViews.internalFindViewById(org.caltavio.android.R.id.tryagain_container);
        mPersonFilterView = hasViews.internalFindViewById(org.caltavio.android.R.id.search_person_filters);
        // There are five slots per colleague list, filled in order from first to fifth. A null
        // view is skipped, so a list can be shorter and the later views move to lower indices.
        List<ImageView> colleagueImages = new ArrayList<ImageView>();
        ImageView viewById = ((ImageView) hasViews.internalFindViewById(org.caltavio.android.R.id.img_colleague_first));
        ImageView viewById0 = ((ImageView) hasViews.internalFindViewById(org.caltavio.android.R.id.img_colleague_second));
        ImageView viewById1 = ((ImageView) hasViews.internalFindViewById(org.caltavio.android.R.id.img_colleague_third));
        ImageView viewById2 = ((ImageView) hasViews.internalFindViewById(org.caltavio.android.R.id.img_colleague_fourth));
        ImageView viewById3 = ((ImageView) hasViews.internalFindViewById(org.caltavio.android.R.id.img_colleague_fifth));
        List<TextView> colleagueTexts = new ArrayList<TextView>();
        TextView viewById4 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_colleague_first));
        TextView viewById5 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_colleague_second));
        TextView viewById6 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_colleague_third));
        TextView viewById7 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_colleague_fourth));
        TextView viewById8 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_colleague_fifth));
        List<TextView> colleagueDescriptions1 = new ArrayList<TextView>();
        TextView viewById9 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_description1_colleague_first));
        TextView viewById10 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_description1_colleague_second));
        TextView viewById11 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_description1_colleague_third));
        TextView viewById12 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_description1_colleague_fourth));
        TextView viewById13 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_description1_colleague_fifth));
        List<TextView> colleagueDescriptions2 = new ArrayList<TextView>();
        TextView viewById14 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_description2_colleague_first));
        TextView viewById15 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_description2_colleague_second));
        TextView viewById16 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_description2_colleague_third));
        TextView viewById17 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_description2_colleague_fourth));
        TextView viewById18 = ((TextView) hasViews.internalFindViewById(org.caltavio.android.R.id.txt_description2_colleague_fifth));
        List<View> colleagueGroups = new ArrayList<View>();
        View viewById19 = hasViews.internalFindViewById(org.caltavio.android.R.id.grp_colleague_first);
        View viewById20 = hasViews.internalFindViewById(org.caltavio.android.R.id.grp_colleague_second);
        View viewById21 = hasViews.internalFindViewById(org.caltavio.android.R.id.grp_colleague_third);
        View viewById22 = hasViews.internalFindViewById(org.caltavio.android.R.id.grp_colleague_fourth);
        View viewById23 = hasViews.internalFindViewById(org.caltavio.android.R.id.grp_colleague_fifth);
        View view = hasViews.internalFindViewById(org.caltavio.android.R.id.btn_filter_images);
        View view0 = hasViews.internalFindViewById(org.caltavio.android.R.id.btn_filter_documents);
        View view1 = hasViews.internalFindViewById(org.caltavio.android.R.id.btn_filter_notes);
        View view2 = hasViews.internalFindViewById(org.caltavio.android.R.id.btn_filter_links);
        View view3 = hasViews.internalFindViewById(org.caltavio.android.R.id.btn_filter_folders);
        View view4 = hasViews.internalFindViewById(org.caltavio.android.R.id.btn_filter_contacts);
        View view5 = hasViews.internalFindViewById(org.caltavio.android.R.id.btn_filter_users);
        View view6 = hasViews.internalFindViewById(org.caltavio.android.R.id.btn_try_again);
        // Each image is added only if its view exists in the layout.
        if (viewById!= null) {
            colleagueImages.add(viewById);
        }
        if (viewById0!= null) {
            colleagueImages.add(viewById0);
        }
        if (viewById1 != null) {
            colleagueImages.add(viewById1);
        }
        if (viewById2 != null) {
            colleagueImages.add(viewById2);
        }
        if (viewById3 != null) {
            colleagueImages.add(viewById3);
        }
        // The name, first-description and second-description lists follow the same order and null
        // rule as the images.
        if (viewById4!= null) {
            colleagueTexts.add(viewById4);
        }
        if (viewById5 != null) {
            colleagueTexts.add(viewById5);
        }
        if (viewById6 != null) {
            colleagueTexts.add(viewById6);
        }
        if (viewById7 != null) {
            colleagueTexts.add(viewById7);
        }
        if (viewById8 != null) {
            colleagueTexts.add(viewById8);
        }
        if (viewById9!= null) {
            colleagueDescriptions1.add(viewById9);
        }
        if (viewById10 != null) {
            colleagueDescriptions1.add(viewById10);
        }
        if (viewById11 != null) {
            colleagueDescriptions1.add(viewById11);
        }
        if (viewById12 != null) {
            colleagueDescriptions1.add(viewById12);
        }
        if (viewById13 != null) {
            colleagueDescriptions1.add(viewById13);
        }
        if (viewById14!= null) {
            colleagueDescriptions2.add(viewById14);
        }
        if (viewById15 != null) {
            colleagueDescriptions2.add(viewById15);
        }
        if (viewById16 != null) {
            colleagueDescriptions2.add(viewById16);
        }
        if (viewById17 != null) {
            colleagueDescriptions2.add(viewById17);
        }
        if (viewById18 != null) {
            colleagueDescriptions2.add(viewById18);
        }
        // Each colleague group is added to the group list and sends its clicks to
        // onSuggestionClick with the clicked view, so the handler can tell which of the five was
        // tapped.
        if (viewById19 != null) {
            colleagueGroups.add(viewById19);
            viewById19.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSuggestionClick(view);
                }

            });
        }
        if (viewById20 != null) {
            colleagueGroups.add(viewById20);
            viewById20.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSuggestionClick(view);
                }

            });
        }
        if (viewById21!= null) {
            colleagueGroups.add(viewById21);
            viewById21 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSuggestionClick(view);
                }

            });
        }
        if (viewById22 != null) {
            colleagueGroups.add(viewById22);
            viewById22.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSuggestionClick(view);
                }

            });
        }
        if (viewById23!= null) {
            colleagueGroups.add(viewById23);
            viewById23 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSuggestionClick(view);
                }

            });
        }
        // The images, documents, notes, links, folders and contacts buttons all call onFilter with
        // the clicked view, so that handler must tell them apart by the view it receives.
        if (view!= null) {
            view .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFilter(view);
                }

            });
        }
        if (view0 != null) {
            view0 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFilter(view);
                }

            });
        }
        if (view1!= null) {
            view1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFilter(view);
                }

            });
        }
        if (view2 != null) {
            view2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFilter(view);
                }

            });
        }
        if (view3!= null) {
            view3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFilter(view);
                }

            });
        }
        if (view4 != null) {
            view4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFilter(view);
                }

            });
        }
        // The offline search button and the system message bar are fields assigned above, and each
        // gets its own click handler.
        if (mOfflineSearchButton!= null) {
            mOfflineSearchButton .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onOfflineSearch();
                }

            });
        }
        if (mOfflineStatusBar!= null) {
            mOfflineStatusBar .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSystemMessageBarClick();
                }

            });
        }
        // The users filter button calls onPersonFilterClick with no arguments, not onFilter.
        if (view5 != null) {
            view5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPersonFilterClick();
                }

            });
        }
        // The try-again button calls onTryAgainClick, which leads to a remote search.
        if (view6!= null) {
            view6 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTryAgainClick();
                }

            });
        }
        // A selection passes true and the position. When nothing is selected, false and -1 are
        // passed, so -1 stands for no view type.
        if (mViewTypeSpinner!= null) {
            mViewTypeSpinner .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    onViewTypeChanged(true, position);
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                    onViewTypeChanged(false, (-1));
                }

            });
        }
        // The lists are assigned only after every listener is attached. afterViews runs last, so
        // it sees all view fields and lists already bound.
        mColleagueImages = colleagueImages;
        mColleagueTexts = colleagueTexts;
        mColleagueDescriptions1 = colleagueDescriptions1;
        mColleagueDescriptions2 = colleagueDescriptions2;
        mColleagueGroups = colleagueGroups;
        afterViews();
    }

    private void injectExtras_() {
        // An extra is overwritten only when its key is present, so an absent key keeps the field's
        // current value, and a null extras bundle changes nothing.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("initialSearch")) {
                initialSearch = ((String) extras_.getString("initialSearch"));
            }
            if (extras_.containsKey("initialSearchId")) {
                initialSearchId = ((String) extras_.getString("initialSearchId"));
            }
            if (extras_.containsKey("initialSearchType")) {
                initialSearchType = ((String) extras_.getString("initialSearchType"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent reads the extras again, so the initial-search fields follow the new
        // intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void setTextToFilterView(final TextView targetView, final String newText) {
        // On the main thread the parent method runs at once. From any other thread it is posted to
        // the UI thread with no delay, so it finishes later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setTextToFilterView(targetView, newText);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ContactsSearchActivity_ .super.setTextToFilterView(targetView, newText);
                }

            }, 0L);
        }
    }

    @Override
    void loadContactInPosition(final LegacyContact contact, final int pos) {
        // The call is always posted, even from the main thread, so this method returns before the
        // contact has been loaded into position.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsSearchActivity_ .super.loadContactInPosition(contact, pos);
            }

        }, 0L);
    }

    @Override
    void showContactSuggestions() {
        // The parent's showContactSuggestions runs on a background thread, so it must not touch
        // views directly. Any throwable is passed to the process-wide default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactsSearchActivity_ .super.showContactSuggestions();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the launch intent. Each setter adds one extra and returns the builder for
     * chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactsSearchActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactsSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so that
            // startForResult delivers the result to the fragment.
            super(fragment.getActivity(), ContactsSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The choice goes in this order: the fragment first, then an Activity context with the
            // stored options, and otherwise a plain startActivity. In that last case no result
            // comes back and requestCode is not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the key that injectExtras_ reads into the initialSearch field.
         */
        public ContactsSearchActivity_.IntentBuilder_ initialSearch(String initialSearch) {
            return super.extra("initialSearch", initialSearch);
        }

        public ContactsSearchActivity_.IntentBuilder_ initialSearchId(String initialSearchId) {
            return super.extra("initialSearchId", initialSearchId);
        }

        public ContactsSearchActivity_.IntentBuilder_ initialSearchType(String initialSearchType) {
            return super.extra("initialSearchType", initialSearchType);
        }

    }

}
