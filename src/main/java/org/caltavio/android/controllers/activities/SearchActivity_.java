/*
 * Sets up a search screen on top of SearchActivity by supplying its collaborators, launch extras,
 * view references and listeners, and by moving some superclass methods onto the UI thread or a
 * background thread. onCreate installs this activity's own notifier, registers itself on it,
 * fetches collaborators, reads the extras and then runs the superclass onCreate. Setting the
 * layout fires the notifier, which calls onViewChanged: it looks up the views, gathers the five
 * colleague slots into lists, attaches click and selection listeners, and finally calls
 * afterViews. IntentBuilder_ builds the launching Intent, carrying the three initial-search
 * extras, and starts this activity.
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
import org.caltavio.android.models.LegacyContact;

/**
 * Activity that callers start through intent(...). It also acts as a bean holder, a view source
 * and the listener that binds views once a layout is set.
 */
public final class SearchActivity_
  extends SearchActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Extra keys that injectExtras_ reads and the IntentBuilder_ setters write, so both sides must
   * use these same constants.
   */
  public final static String INITIAL_SEARCH_EXTRA = "initialSearch";
  public final static String INITIAL_SEARCH_ID_EXTRA = "initialSearchId";
  public final static String INITIAL_SEARCH_TYPE_EXTRA = "initialSearchType";
  /**
   * Notifier owned by this activity; setContentView fires it, and init_ registers this activity on
   * it while it is the current notifier.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans keyed by class; putBean with Class<T> ties each key to a value of that type, which is
   * what lets getBean cast without checking.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier current so the registration in init_ lands on it; the
    // previous notifier is restored right after super.onCreate so other objects are not registered
    // here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the collaborators and the initial-search fields are already
    // set when the superclass onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout here triggers onViewChanged and afterViews. The view fields are therefore
    // bound only after super.onCreate returns, unless the superclass sets a layout itself.
    setContentView(R.layout.activity_search);
  }

  /**
   * Lookup that onViewChanged calls through the HasViews interface; it resolves ids against this
   * activity's content view.
   */
  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  /**
   * Registration must come first because the notifier fired by setContentView only reaches
   * listeners registered on it.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mCaltavio = org.caltavio.android.controllers.Caltavio_.getInstance();
    mCaltavioSearch = org.caltavio.android.components.search.CaltavioSearch_.getInstance_(this, null);
    mAnalytics = org.caltavio.android.components.analytics.DefaultAnalytics_.getInstance_(this);
    mContentElementDAO = org.caltavio.android.components.data.ContentElementDAO_.getInstance_(this);
    mContentElementContext = org.caltavio.android.components.data.ContentElementContext_.getInstance_(this);
    injectExtras_();
  }

  /**
   * Each setContentView variant fires the notifier after the layout is in place, so any way of
   * setting a layout rebinds every view field and reattaches the listeners.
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

  /**
   * Entry point for starting this screen from a Context; chain the extra setters, then start.
   */
  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  /**
   * Fragment variant: the builder keeps the fragment so startForResult delivers the result to the
   * fragment.
   */
  public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  @SuppressWarnings("unchecked")
  public<T> T getBean(Class<T> beanClass) {
    // Returns null for a class that was never put.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A view id missing from the layout yields null, and the cast passes it through, so the
    // matching field is left null.
    mSearchView = ((FloatingSearchView) hasViews.internalFindViewById(R.id.floating_search_view));
    mHeaderContainer = ((View) hasViews.internalFindViewById(R.id.header_container));
    mFilterContainer = ((View) hasViews.internalFindViewById(R.id.filter_container));
    mProgressContainer = ((View) hasViews.internalFindViewById(R.id.progress_container));
    mSearchResultsView = ((RecyclerView) hasViews.internalFindViewById(R.id.search_results_view));
    mSearchResultsCount = ((TextView) hasViews.internalFindViewById(R.id.txt_results_count));
    mViewTypeSpinner = ((Spinner) hasViews.internalFindViewById(R.id.spinner_view_type));
    mOfflineSearchButton = ((TextView) hasViews.internalFindViewById(R.id.btn_offline_search));
    mOfflineStatusBar = ((View) hasViews.internalFindViewById(R.id.system_message_bar));
    mGridLayout = ((GridLayout) hasViews.internalFindViewById(R.id.grid));
    // Each of the four colleague lists gets one view per slot, first to fifth. Only non-null views
    // are added, so a list can hold fewer than five and later slots shift down; for example, if
    // the third image is missing, the fourth image ends up at index 2 of colleagueImages_.
    ArrayList<ImageView> colleagueImages_ = new ArrayList<ImageView>();
    ImageView imgColleagueFirst_ = ((ImageView) hasViews.internalFindViewById(R.id.img_colleague_first));
    ImageView imgColleagueSecond_ = ((ImageView) hasViews.internalFindViewById(R.id.img_colleague_second));
    ImageView imgColleagueThird_ = ((ImageView) hasViews.internalFindViewById(R.id.img_colleague_third));
    ImageView imgColleagueFourth_ = ((ImageView) hasViews.internalFindViewById(R.id.img_colleague_fourth));
    ImageView imgColleagueFifth_ = ((ImageView) hasViews.internalFindViewById(R.id.img_colleague_fifth));
    ArrayList<TextView> colleagueTexts_ = new ArrayList<TextView>();
    TextView txtColleagueFirst_ = ((TextView) hasViews.internalFindViewById(R.id.txt_colleague_first));
    TextView txtColleagueSecond_ = ((TextView) hasViews.internalFindViewById(R.id.txt_colleague_second));
    TextView txtColleagueThird_ = ((TextView) hasViews.internalFindViewById(R.id.txt_colleague_third));
    TextView txtColleagueFourth_ = ((TextView) hasViews.internalFindViewById(R.id.txt_colleague_fourth));
    TextView txtColleagueFifth_ = ((TextView) hasViews.internalFindViewById(R.id.txt_colleague_fifth));
    ArrayList<TextView> colleagueDescriptions1_ = new ArrayList<TextView>();
    TextView txtDescription1ColleagueFirst_ = ((TextView) hasViews.internalFindViewById(R.id.txt_description1_colleague_first));
    TextView txtDescription1ColleagueSecond_ = ((TextView) hasViews.internalFindViewById(R.id.txt_description1_colleague_second));
    TextView txtDescription1ColleagueThird_ = ((TextView) hasViews.internalFindViewById(R.id.txt_description1_colleague_third));
    TextView txtDescription1ColleagueFourth_ = ((TextView) hasViews.internalFindViewById(R.id.txt_description1_colleague_fourth));
    TextView txtDescription1ColleagueFifth_ = ((TextView) hasViews.internalFindViewById(R.id.txt_description1_colleague_fifth));
    ArrayList<TextView> colleagueDescriptions2_ = new ArrayList<TextView>();
    TextView txtDescription2ColleagueFirst_ = ((TextView) hasViews.internalFindViewById(R.id.txt_description2_colleague_first));
    TextView txtDescription2ColleagueSecond_ = ((TextView) hasViews.internalFindViewById(R.id.txt_description2_colleague_second));
    TextView txtDescription2ColleagueThird_ = ((TextView) hasViews.internalFindViewById(R.id.txt_description2_colleague_third));
    TextView txtDescription2ColleagueFourth_ = ((TextView) hasViews.internalFindViewById(R.id.txt_description2_colleague_fourth));
    TextView txtDescription2ColleagueFifth_ = ((TextView) hasViews.internalFindViewById(R.id.txt_description2_colleague_fifth));
    ArrayList<View> colleagueGroups_ = new ArrayList<View>();
    View grpColleagueFirst_ = ((View) hasViews.internalFindViewById(R.id.grp_colleague_first));
    View grpColleagueSecond_ = ((View) hasViews.internalFindViewById(R.id.grp_colleague_second));
    View grpColleagueThird_ = ((View) hasViews.internalFindViewById(R.id.grp_colleague_third));
    View grpColleagueFourth_ = ((View) hasViews.internalFindViewById(R.id.grp_colleague_fourth));
    View grpColleagueFifth_ = ((View) hasViews.internalFindViewById(R.id.grp_colleague_fifth));
    // Filter buttons are kept only as locals, because they are needed only to attach listeners.
    View btnFilterImages_ = ((View) hasViews.internalFindViewById(R.id.btn_filter_images));
    View btnFilterDocuments_ = ((View) hasViews.internalFindViewById(R.id.btn_filter_documents));
    View btnFilterNotes_ = ((View) hasViews.internalFindViewById(R.id.btn_filter_notes));
    View btnFilterLinks_ = ((View) hasViews.internalFindViewById(R.id.btn_filter_links));
    View btnFilterFolders_ = ((View) hasViews.internalFindViewById(R.id.btn_filter_folders));
    View btnFilterContacts_ = ((View) hasViews.internalFindViewById(R.id.btn_filter_contacts));
    View btnFilterUsers_ = ((View) hasViews.internalFindViewById(R.id.btn_filter_users));
    // The null checks keep list order equal to slot order while skipping views the layout lacks.
    if (imgColleagueFirst_!= null) {
      colleagueImages_.add(imgColleagueFirst_);
    }
    if (imgColleagueSecond_!= null) {
      colleagueImages_.add(imgColleagueSecond_);
    }
    if (imgColleagueThird_!= null) {
      colleagueImages_.add(imgColleagueThird_);
    }
    if (imgColleagueFourth_!= null) {
      colleagueImages_.add(imgColleagueFourth_);
    }
    if (imgColleagueFifth_!= null) {
      colleagueImages_.add(imgColleagueFifth_);
    }
    if (txtColleagueFirst_!= null) {
      colleagueTexts_.add(txtColleagueFirst_);
    }
    if (txtColleagueSecond_!= null) {
      colleagueTexts_.add(txtColleagueSecond_);
    }
    if (txtColleagueThird_!= null) {
      colleagueTexts_.add(txtColleagueThird_);
    }
    if (txtColleagueFourth_!= null) {
      colleagueTexts_.add(txtColleagueFourth_);
    }
    if (txtColleagueFifth_!= null) {
      colleagueTexts_.add(txtColleagueFifth_);
    }
    if (txtDescription1ColleagueFirst_!= null) {
      colleagueDescriptions1_.add(txtDescription1ColleagueFirst_);
    }
    if (txtDescription1ColleagueSecond_!= null) {
      colleagueDescriptions1_.add(txtDescription1ColleagueSecond_);
    }
    if (txtDescription1ColleagueThird_!= null) {
      colleagueDescriptions1_.add(txtDescription1ColleagueThird_);
    }
    if (txtDescription1ColleagueFourth_!= null) {
      colleagueDescriptions1_.add(txtDescription1ColleagueFourth_);
    }
    if (txtDescription1ColleagueFifth_!= null) {
      colleagueDescriptions1_.add(txtDescription1ColleagueFifth_);
    }
    if (txtDescription2ColleagueFirst_!= null) {
      colleagueDescriptions2_.add(txtDescription2ColleagueFirst_);
    }
    if (txtDescription2ColleagueSecond_!= null) {
      colleagueDescriptions2_.add(txtDescription2ColleagueSecond_);
    }
    if (txtDescription2ColleagueThird_!= null) {
      colleagueDescriptions2_.add(txtDescription2ColleagueThird_);
    }
    if (txtDescription2ColleagueFourth_!= null) {
      colleagueDescriptions2_.add(txtDescription2ColleagueFourth_);
    }
    if (txtDescription2ColleagueFifth_!= null) {
      colleagueDescriptions2_.add(txtDescription2ColleagueFifth_);
    }
    // Each colleague group is both collected and made clickable. onSuggestionClick receives the
    // clicked group view, which is the only thing that tells the slots apart.
    if (grpColleagueFirst_!= null) {
      colleagueGroups_.add(grpColleagueFirst_);
      grpColleagueFirst_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onSuggestionClick(view);
        }

      }
      );
    }
    if (grpColleagueSecond_!= null) {
      colleagueGroups_.add(grpColleagueSecond_);
      grpColleagueSecond_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onSuggestionClick(view);
        }

      }
      );
    }
    if (grpColleagueThird_!= null) {
      colleagueGroups_.add(grpColleagueThird_);
      grpColleagueThird_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onSuggestionClick(view);
        }

      }
      );
    }
    if (grpColleagueFourth_!= null) {
      colleagueGroups_.add(grpColleagueFourth_);
      grpColleagueFourth_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onSuggestionClick(view);
        }

      }
      );
    }
    if (grpColleagueFifth_!= null) {
      colleagueGroups_.add(grpColleagueFifth_);
      grpColleagueFifth_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onSuggestionClick(view);
        }

      }
      );
    }
    // Six filter buttons share onFilter and pass their own view, so the handler has to tell them
    // apart by the view it receives.
    if (btnFilterImages_ != null) {
      btnFilterImages_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onFilter(view);
        }

      }
      );
    }
    if (btnFilterDocuments_ != null) {
      btnFilterDocuments_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onFilter(view);
        }

      }
      );
    }
    if (btnFilterNotes_ != null) {
      btnFilterNotes_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onFilter(view);
        }

      }
      );
    }
    if (btnFilterLinks_ != null) {
      btnFilterLinks_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onFilter(view);
        }

      }
      );
    }
    if (btnFilterFolders_ != null) {
      btnFilterFolders_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onFilter(view);
        }

      }
      );
    }
    if (btnFilterContacts_ != null) {
      btnFilterContacts_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onFilter(view);
        }

      }
      );
    }
    // Handled only if the layout has the offline search button; the handler takes no view.
    if (mOfflineSearchButton!= null) {
      mOfflineSearchButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onOfflineSearch();
        }

      }
      );
    }
    // A click anywhere on the system message bar goes to onSystemMessageBarClick.
    if (mOfflineStatusBar!= null) {
      mOfflineStatusBar.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onSystemMessageBarClick();
        }

      }
      );
    }
    // The users filter goes to its own handler, onPersonFilterClick, not to onFilter.
    if (btnFilterUsers_!= null) {
      btnFilterUsers_.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchActivity_.this.onPersonFilterClick();
        }

      }
      );
    }
    // The spinner reports through one method: a selection passes true with the chosen position,
    // and an empty selection passes false with -1, so the handler must check the flag before using
    // the position.
    if (mViewTypeSpinner!= null) {
      mViewTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
          SearchActivity_.this.onViewTypeChanged(false, -1);
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
          SearchActivity_.this.onViewTypeChanged(true, position);
        }

      }
      );
    }
    // The lists are assigned only after they are fully built, so code reading these fields never
    // sees one that is partly filled.
    mColleagueImages = colleagueImages_;
    mColleagueTexts = colleagueTexts_;
    mColleagueDescriptions1 = colleagueDescriptions1_;
    mColleagueDescriptions2 = colleagueDescriptions2_;
    mColleagueGroups = colleagueGroups_;
    // Called last, so afterViews sees every view field, colleague list and listener in place.
    afterViews();
  }

  /**
   * Only keys that are present overwrite a field. An absent key, or a missing extras bundle,
   * leaves the field's previous value unchanged.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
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

  /**
   * Re-reads the extras whenever the intent is replaced, but a key the new intent lacks keeps its
   * old value, and views are not rebound.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  /**
   * Runs the superclass method directly when already on the main thread, so on-thread callers see
   * the text set before this call returns.
   */
  @Override
  void setTextToFilterView(final TextView view, final String filterText) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setTextToFilterView(view, filterText);
    } else {
      // Off the main thread, the update is posted to the UI thread with no delay, so it completes
      // after this call returns.
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SearchActivity_.super.setTextToFilterView(view, filterText);
        }

      }
      , 0);
    }
  }

  /**
   * The call is posted to the UI thread every time, even from the main thread, so the contact
   * loads after the caller returns rather than inside this call.
   */
  @Override
  void loadContactInPosition(final LegacyContact contact, final int position) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchActivity_.super.loadContactInPosition(contact, position);
      }

    }
    , 0);
  }

  /**
   * Runs the superclass showContactSuggestions on a background executor with no delay, so this
   * call returns at once. Any UI work inside it has to hop back to the main thread, for example
   * through loadContactInPosition.
   */
  @Override
  void showContactSuggestions() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          // delegate method run in background
          SearchActivity_.super.showContactSuggestions();
        } catch (Throwable e) {
          // Failures cannot reach the caller once it has returned, so they are handed to the
          // process-wide default uncaught-exception handler along with the worker thread.
          Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
          handler.uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Fluent builder for the Intent that opens this activity. The extra setters return the builder
   * so calls chain before start or startForResult.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<SearchActivity_.IntentBuilder_>
  {

    /**
     * Null when the builder was created from a Context; startForResult uses it to choose the
     * fragment path.
     */
    private androidx.fragment.app.Fragment fragment;

    public IntentBuilder_(Context context) {
      super(context, SearchActivity_.class);
    }

    /**
     * Uses the fragment's host activity as the context that the Intent is created against.
     */
    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SearchActivity_.class);
      this.fragment = fragment;
    }

    /**
     * Picks one of three ways to start. A fragment starts it so the result returns to the
     * fragment, and an Activity context starts it for a result with any stored options. Any other
     * context starts it plainly, with the request code and options ignored.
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
      // Always returns a starter bound to the context, whichever way the activity was started.
      return new PostActivityStarter(context);
    }

    /**
     * Stores the initial search under INITIAL_SEARCH_EXTRA, which injectExtras_ reads into
     * initialSearch.
     */
    public SearchActivity_.IntentBuilder_ initialSearch(String initialSearch) {
      return super.extra(INITIAL_SEARCH_EXTRA, initialSearch);
    }

    /**
     * Stored under INITIAL_SEARCH_ID_EXTRA and read back into initialSearchId.
     */
    public SearchActivity_.IntentBuilder_ initialSearchId(String initialSearchId) {
      return super.extra(INITIAL_SEARCH_ID_EXTRA, initialSearchId);
    }

    /**
     * Stored under INITIAL_SEARCH_TYPE_EXTRA and read back into initialSearchType.
     */
    public SearchActivity_.IntentBuilder_ initialSearchType(String initialSearchType) {
      return super.extra(INITIAL_SEARCH_TYPE_EXTRA, initialSearchType);
    }

  }

}
