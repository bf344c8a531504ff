/*
 * Declares the binding for the view_collection_list_item layout. It exposes the item name TextView
 * and two ImageViews, collectionItemSharedBy and imgContent, and keeps the list item view model in
 * mVm, which a concrete subclass sets through setVm. The inflate overloads create the layout
 * through ViewDataBinding.inflateInternal, and the bind overloads attach to a view that is already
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
import org.caltavio.android.ui.collection.recyclerview.ListItemMvvm;

public abstract class ViewCollectionListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView collectionItemName;

  @NonNull
  public final ImageView collectionItemSharedBy;

  @NonNull
  public final ImageView imgContent;

  @Bindable
  protected ListItemMvvm.ViewModel mVm;

  /**
   * _localFieldCount sizes the base class's table of observed fields; the three views come from
   * the subclass's lookup in the inflated layout, in this parameter order.
   */
  protected ViewCollectionListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView collectionItemName, ImageView collectionItemSharedBy,
      ImageView imgContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collectionItemName = collectionItemName;
    this.collectionItemSharedBy = collectionItemSharedBy;
    this.imgContent = imgContent;
  }

  public abstract void setVm(@Nullable ListItemMvvm.ViewModel vm);

  @Nullable
  public ListItemMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewCollectionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewCollectionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, so the caller decides when
    // the item is added.
    return ViewDataBinding.<ViewCollectionListItemBinding>inflateInternal(inflater, R.layout.view_collection_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCollectionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewCollectionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the view detached and without parent-derived
    // layout parameters.
    return ViewDataBinding.<ViewCollectionListItemBinding>inflateInternal(inflater, R.layout.view_collection_list_item, null, false, component);
  }

  public static ViewCollectionListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCollectionListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from view_collection_list_item, the layout
    // id passed for the lookup.
    return (ViewCollectionListItemBinding)bind(component, view, R.layout.view_collection_list_item);
  }
}
