/*
 * Declares the binding for the view_collection_header_item layout: it exposes the header TextView
 * and keeps the header view model in mVm, which a concrete subclass sets through setVm. The
 * inflate overloads create the layout through ViewDataBinding.inflateInternal, and the bind
 * overloads attach to a view that is already inflated. Each overload without a component argument
 * passes DataBindingUtil.getDefaultComponent() on to the overload that accepts one.
 */
package org.caltavio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.caltavio.android.R;
import org.caltavio.android.ui.collection.recyclerview.HeaderItemMvvm;

public abstract class ViewCollectionHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtHeader;

  @Bindable
  protected HeaderItemMvvm.ViewModel mVm;

  /**
   * _localFieldCount sizes the base class's table of observed fields; the subclass supplies the
   * header view found in the layout.
   */
  protected ViewCollectionHeaderItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView txtHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtHeader = txtHeader;
  }

  public abstract void setVm(@Nullable HeaderItemMvvm.ViewModel vm);

  @Nullable
  public HeaderItemMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewCollectionHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewCollectionHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the header is not added to
    // it.
    return ViewDataBinding.<ViewCollectionHeaderItemBinding>inflateInternal(inflater, R.layout.view_collection_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCollectionHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewCollectionHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view gets no layout parameters from one.
    return ViewDataBinding.<ViewCollectionHeaderItemBinding>inflateInternal(inflater, R.layout.view_collection_header_item, null, false, component);
  }

  public static ViewCollectionHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCollectionHeaderItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from view_collection_header_item.
    return (ViewCollectionHeaderItemBinding)bind(component, view, R.layout.view_collection_header_item);
  }
}
