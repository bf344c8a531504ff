/*
 * Extends ArticleFragment to supply its analytics instance, inflate fragment_article, bind the
 * WebView and start the editor setup. onCreate installs this fragment's notifier around init_ so
 * the fragment registers as its listener, and onViewCreated later notifies it, which binds
 * mWebView and calls onInitUI. onDestroyView clears the WebView reference, so onInitUI and
 * toggleEditor skip their WebView work until a new view is bound. FragmentBuilder_ creates this
 * subclass with an arguments bundle.
 */
package org.caltavio.android.controllers.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics_;

public final class ArticleFragment_
  extends ArticleFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes init_ register this fragment with its own notifier; the previous notifier is
    // restored right after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so onViewChanged then binds a null
    // WebView.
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
      contentView_ = inflater.inflate(R.layout.fragment_article, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    mWebView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getActivity() is read during onCreate, so the fragment must already be attached.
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
    // Returns null for a class never stored through putBean.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mWebView = ((WebView) hasViews.internalFindViewById(R.id.article_webview));
    // onInitUI still returns early if setArticle has not run yet; a later setArticle call runs it
    // again.
    onInitUI();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, ArticleFragment>
  {


    @Override
    public ArticleFragment build() {
      ArticleFragment_ fragment_ = new ArticleFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
