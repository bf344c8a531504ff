/*
 * Declares the typed handle for the main screen layout: one final field per exposed view, plus the
 * view model last handed to setVm, kept in mVm. Every static inflate and bind entry point ends in
 * the base class's inflateInternal or bind with the activity_main layout id, and returns the
 * result as this type. The variants without a component argument fill in DataBindingUtil's default
 * component and delegate to the deprecated overloads. How and when the views are refreshed from
 * the view model is left to the subclass that implements setVm.
 */
package org.caltavio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.caltavio.android.R;
import org.caltavio.android.ui.custom.view.AvatarView;
import org.caltavio.android.ui.custom.view.NonSwipeableViewPager;
import org.caltavio.android.ui.main.MainMvvm;

public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once, in the constructor, from whatever the subclass found in the
   * inflated layout; the annotation promises callers a non-null view.
   */
  @NonNull
  public final FrameLayout avatarViewContainer;

  @NonNull
  public final FloatingActionButton fabSearch;

  @NonNull
  public final AvatarView imgCurrentUserAvatar;

  @NonNull
  public final AppBarLayout mainAppBarLayout;

  @NonNull
  public final BottomNavigationView mainBottomNavigationView;

  @NonNull
  public final CoordinatorLayout mainSnackBarCoordinator;

  @NonNull
  public final Toolbar mainToolbar;

  @NonNull
  public final NonSwipeableViewPager mainViewPager;

  @NonNull
  public final TextView txtTitle;

  @Bindable
  protected MainMvvm.ViewModel mVm;

  /**
   * _localFieldCount is passed to the base class unchanged and sizes the number of observable
   * slots the subclass may register; the view arguments must arrive in exactly this order.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout avatarViewContainer, FloatingActionButton fabSearch, AvatarView imgCurrentUserAvatar,
      AppBarLayout mainAppBarLayout, BottomNavigationView mainBottomNavigationView,
      CoordinatorLayout mainSnackBarCoordinator, Toolbar mainToolbar, NonSwipeableViewPager mainViewPager,
      TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarViewContainer = avatarViewContainer;
    this.fabSearch = fabSearch;
    this.imgCurrentUserAvatar = imgCurrentUserAvatar;
    this.mainAppBarLayout = mainAppBarLayout;
    this.mainBottomNavigationView = mainBottomNavigationView;
    this.mainSnackBarCoordinator = mainSnackBarCoordinator;
    this.mainToolbar = mainToolbar;
    this.mainViewPager = mainViewPager;
    this.txtTitle = txtTitle;
  }

  public abstract void setVm(@Nullable MainMvvm.ViewModel vm);

  @Nullable
  public MainMvvm.ViewModel getVm() {
    return mVm;
  }

  /**
   * Uses the default binding component; when attachToRoot is false the root only supplies layout
   * parameters and the returned view is not added to it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the returned root view belongs to no
   * hierarchy until the caller places it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * For a view that is already inflated; only the default component is supplied here, and the real
   * lookup happens in the two-argument overload.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is keyed by the activity_main layout id, and its result is cast to this type.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
