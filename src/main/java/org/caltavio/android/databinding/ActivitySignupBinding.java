/*
 * Declares the typed handle for the sign-up layout: final fields for its app bar, toolbar and web
 * view, plus a SignUpMvvm view model kept in mVm. The inflate and bind entry points pass the
 * activity_signup layout id to the base class's inflateInternal or bind and return the result as
 * this type. Overloads without a component fill in DataBindingUtil's default one, and setVm is
 * left to a subclass.
 */
package org.caltavio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import org.caltavio.android.R;
import org.caltavio.android.ui.account.signup.SignUpMvvm;

/**
 * View fields are set once in the constructor, in the order the constructor takes them.
 */
public abstract class ActivitySignupBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webview;

  /**
   * Read back by getVm; a subclass's setVm decides whether storing it triggers any view update.
   */
  @Bindable
  protected SignUpMvvm.ViewModel mVm;

  /**
   * _localFieldCount is passed to the base class as the number of observable slots the subclass
   * uses.
   */
  protected ActivitySignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, Toolbar toolbar, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  public abstract void setVm(@Nullable SignUpMvvm.ViewModel vm);

  @Nullable
  public SignUpMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySignupBinding>inflateInternal(inflater, R.layout.activity_signup, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the returned root is not in any hierarchy
   * yet.
   */
  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySignupBinding>inflateInternal(inflater, R.layout.activity_signup, null, false, component);
  }

  public static ActivitySignupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view is bound against the activity_signup layout id and the result is cast to this type.
   */
  @Deprecated
  public static ActivitySignupBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySignupBinding)bind(component, view, R.layout.activity_signup);
  }
}
