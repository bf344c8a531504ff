/*
 * Abstract binding for the contact header layout. It exposes the header TextView and holds the
 * bindable contact-header view model, whose setter a subclass implements. Every static inflate and
 * bind overload resolves to R.layout.view_contact_header_item through ViewDataBinding. When no
 * component is given, DataBindingUtil's default component is used.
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
import org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemMvvm;

public abstract class ViewContactHeaderItemBinding extends ViewDataBinding {

  @NonNull
  public final TextView txtHeader;

  @Bindable
  protected ContactHeaderItemMvvm.ViewModel mVm;

  protected ViewContactHeaderItemBinding(Object _bindingComponent, @NonNull View _rootView,
      int _localFieldCount, @NonNull TextView txtHeader) {
    super(_bindingComponent, _rootView, _localFieldCount);
    this.txtHeader = txtHeader;
  }

  public abstract void setVm(@Nullable ContactHeaderItemMvvm.ViewModel vm);

  @Nullable
  public ContactHeaderItemMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewContactHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewContactHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the header layout into the given parent, attaching it only when
    // attachToRoot is true; the result is cast to this type.
    return (ViewContactHeaderItemBinding)ViewDataBinding.<ViewContactHeaderItemBinding>inflateInternal(inflater, R.layout.view_contact_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewContactHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewContactHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy.
    return (ViewContactHeaderItemBinding)ViewDataBinding.<ViewContactHeaderItemBinding>inflateInternal(inflater, R.layout.view_contact_header_item, null, false, component);
  }

  public static ViewContactHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewContactHeaderItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already-inflated view, checking it against the header layout id.
    return (ViewContactHeaderItemBinding)bind(component, view, R.layout.view_contact_header_item);
  }
}
