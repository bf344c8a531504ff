/*
 * Subclass that wires CaltavioWebviewActivity before its own code runs: it fills the beans and the
 * url and title extras in onCreate. When the content view is set, it looks up the toolbar and
 * WebView and calls setupWebView. Its nested IntentBuilder_ lets callers start this activity with
 * url and title extras. Because setIntent re-reads the extras, a replacement intent changes the
 * url that the next loadUrl uses.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;

public final class CaltavioWebviewActivity_
    extends CaltavioWebviewActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  public final static String TITLE_EXTRA = "title";
  public final static String URL_EXTRA = "url";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bean storage keyed by class, used through the getBean and putBean interface methods.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier current while init_ registers it as listener, then restores
    // the previous one, so view callbacks reach this instance only.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers notifyViewChanged, which calls onViewChanged and thus
    // setupWebView; this happens after init_ has filled the beans and extras.
    setContentView(R.layout.activity_caltavio_webview);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mCaltavio = Caltavio_.getInstance();
    mAPI = DefaultCaltavioAPI_.getInstance_(this);
    mFileManager = FileManager_.getInstance_(this, null);
    injectExtras_();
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

  public static CaltavioWebviewActivity_.IntentBuilder_ intent(Context context) {
    return new CaltavioWebviewActivity_.IntentBuilder_(context);
  }

  public static CaltavioWebviewActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new CaltavioWebviewActivity_.IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> clazz) {
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binds the views first, because setupWebView dereferences webview straight away.
    mToolbar = hasViews.internalFindViewById(R.id.toolbar);
    webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
    setupWebView();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Fields change only for keys that are present, so title stays "portal" when no title extra is
    // given.
    if (extras_!= null) {
      if (extras_.containsKey(URL_EXTRA)) {
        url = extras_.getString(URL_EXTRA);
      }
      if (extras_.containsKey(TITLE_EXTRA)) {
        title = extras_.getString(TITLE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<CaltavioWebviewActivity_.IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CaltavioWebviewActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), CaltavioWebviewActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * A fragment builder starts through the fragment so the result returns there. A non-Activity
     * context cannot receive results, so it falls back to a plain startActivity.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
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

    public CaltavioWebviewActivity_.IntentBuilder_ url(String url) {
      return super.extra("url", url);
    }

    public CaltavioWebviewActivity_.IntentBuilder_ title(String title) {
      return super.extra("title", title);
    }

  }

}
