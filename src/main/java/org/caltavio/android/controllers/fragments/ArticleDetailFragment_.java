/*
 * Extends ArticleDetailFragment to inject its arguments and collaborators, inflate and bind its
 * layout, and move some work onto background or UI threads. onCreate installs this fragment's
 * notifier around init_, which registers the listener, copies id, type and isAttachment from the
 * arguments bundle, and fills the DAO, API, context and analytics fields. onCreateView inflates
 * fragment_article_file unless the superclass already supplied a view, and onViewCreated triggers
 * onViewChanged, which binds the views and then calls init and initUI in that order. onDestroyView
 * clears the view references, and FragmentBuilder_ packs the same three argument keys that
 * injection reads.
 */
package org.caltavio.android.controllers.fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public final class ArticleDetailFragment_
  extends ArticleDetailFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * These keys match the literals in injectFragmentArguments_ and FragmentBuilder_, so renaming
   * one means renaming all of them.
   */
  public static final String ID_ARG = "id";
  public static final String IS_ATTACHMENT_ARG = "isAttachment";
  public static final String TYPE_ARG = "type";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so bindings made then become null
    // instead of throwing.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from the superclass takes precedence over the default layout.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_article_file, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    mNameTextView = null;
    mOverlay = null;
    mWebView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    this.mCaltavio = Caltavio_.getInstance();
    // getActivity() is read during onCreate, so these lookups rely on the fragment already being
    // attached.
    this.mContactsDAO = ContactsDAO_.getInstance_(getActivity(), this);
    this.mContentElementContext = ContentElementContext_.getInstance_(getActivity());
    this.mAPI = DefaultCaltavioAPI_.getInstance_(getActivity());
    this.mContentElementDAO = ContentElementDAO_.getInstance_(getActivity());
    this.mAnalytics = DefaultAnalytics_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public<T >T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mNameTextView = ((TextView) hasViews.internalFindViewById(R.id.txt_placeholder_name));
    mOverlay = ((InterceptFrameLayout) hasViews.internalFindViewById(R.id.overlay));
    mWebView = ((WebView) hasViews.internalFindViewById(R.id.article_webview));
    // init runs before initUI, and both run after the fields above are assigned; a view whose id
    // is missing from the layout is null at that point.
    init();
    initUI();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // A missing bundle or key leaves the field at its current value, so any default set in the
    // superclass survives.
    if (args_!= null) {
      if (args_.containsKey("id")) {
        id = args_.getString("id");
      }
      if (args_.containsKey("type")) {
        // A value of another type stored under "type" throws ClassCastException at this cast.
        type = ((ItemType) args_.getSerializable("type"));
      }
      if (args_.containsKey("isAttachment")) {
        isAttachment = args_.getBoolean("isAttachment");
      }
    }
  }

  @Override
  protected void showProgressDialog() {
    // On the main thread the dialog is shown at once; from any other thread it is posted to the UI
    // thread with no delay.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showProgressDialog();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          ArticleDetailFragment_.super.showProgressDialog();
        }

      }
      , 0L);
    }
  }

  @Override
  protected void hideProgressDialog() {
    // Posted to the UI thread with a 300 ms delay even when called from the main thread, so the
    // dialog stays visible briefly after the call returns.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ArticleDetailFragment_.super.hideProgressDialog();
      }

    }
    , 300L);
  }

  @Override
  void loadFile() {
    // The superclass loadFile runs on a background thread, so this returns before loading finishes
    // and the work runs off the UI thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          ArticleDetailFragment_.super.loadFile();
        } catch (Throwable e) {
          // Forwards any failure to the default uncaught-exception handler instead of letting the
          // executor swallow it.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void processSharedContentElement(final JSONObject json) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          ArticleDetailFragment_.super.processSharedContentElement(json);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, ArticleDetailFragment>
  {


    @Override
    public ArticleDetailFragment build() {
      // Builds this subclass so the injection and binding above apply; args holds whatever id,
      // type and isAttachment were set.
      ArticleDetailFragment_ fragment_ = new ArticleDetailFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ id(String id) {
      args.putString("id", id);
      return this;
    }

    public FragmentBuilder_ type(ItemType type) {
      args.putSerializable("type", type);
      return this;
    }

    public FragmentBuilder_ isAttachment(boolean isAttachment) {
      args.putBoolean("isAttachment", isAttachment);
      return this;
    }

  }

}
