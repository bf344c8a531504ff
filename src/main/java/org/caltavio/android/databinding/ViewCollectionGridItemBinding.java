/*
 * Declares the binding for the view_collection_grid_item layout: it holds the image and top-label
 * views as final fields and keeps the grid item view model in mVm. A concrete subclass supplies
 * the views and implements setVm. The inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, and the bind overloads attach to a view that is already
 * inflated. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the overload that takes one.
 */
package org.caltavio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.caltavio.android.R;
import org.caltavio.android.ui.collection.recyclerview.GridItemMvvm;

public abstract class ViewCollectionGridItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgContent;

  @NonNull
  public final TextView txtTopLabel;

  @Bindable
  protected GridItemMvvm.ViewModel mVm;

  /**
   * _localFieldCount sizes the base class's table of observed fields, and the subclass looks up
   * both child views before calling this.
   */
  protected ViewCollectionGridItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgContent, TextView txtTopLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgContent = imgContent;
    this.txtTopLabel = txtTopLabel;
  }

  public abstract void setVm(@Nullable GridItemMvvm.ViewModel vm);

  @Nullable
  public GridItemMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewCollectionGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewCollectionGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<ViewCollectionGridItemBinding>inflateInternal(inflater, R.layout.view_collection_grid_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCollectionGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewCollectionGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the view detached and without parent-derived
    // layout parameters.
    return ViewDataBinding.<ViewCollectionGridItemBinding>inflateInternal(inflater, R.layout.view_collection_grid_item, null, false, component);
  }

  public static ViewCollectionGridItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCollectionGridItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from view_collection_grid_item, the layout
    // id passed for the lookup.
    return (ViewCollectionGridItemBinding)bind(component, view, R.layout.view_collection_grid_item);
  }
}
