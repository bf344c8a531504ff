/*
 * Gives typed access to the fragment_placeholder layout's view model; the layout exposes no
 * individual views as fields. All inflate and bind methods pass this layout's resource id to
 * ViewDataBinding and return the concrete subclass. The variants without a component fill in the
 * default binding component. The view model is written by the subclass's setVm and read through
 * getVm.
 */
package org.caltavio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.caltavio.android.R;
import org.caltavio.android.ui.placeholder.PlaceholderMvvm;

public abstract class FragmentPlaceholderBinding extends ViewDataBinding {
  /**
   * Protected so the concrete subclass can assign it in setVm; this class only returns it.
   */
  @Bindable
  protected PlaceholderMvvm.ViewModel mVm;

  /**
   * There are no view fields to store, so this only forwards the component, root and observable
   * slot count.
   */
  protected FragmentPlaceholderBinding(Object _bindingComponent, View _root, int _localFieldCount
      ) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable PlaceholderMvvm.ViewModel vm);

  @Nullable
  public PlaceholderMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed straight through; with false the view is inflated against
    // root but not added to it.
    return ViewDataBinding.<FragmentPlaceholderBinding>inflateInternal(inflater, R.layout.fragment_placeholder, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return ViewDataBinding.<FragmentPlaceholderBinding>inflateInternal(inflater, R.layout.fragment_placeholder, null, false, component);
  }

  public static FragmentPlaceholderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlaceholderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view belongs to fragment_placeholder.
    return (FragmentPlaceholderBinding)bind(component, view, R.layout.fragment_placeholder);
  }
}
