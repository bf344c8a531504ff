/*
 * Gives typed access to the fragment_contact_list layout's contact list view and to its view
 * model. Every static inflate and bind method hands this layout's resource id to ViewDataBinding
 * and returns the concrete subclass. The overloads without a component fill in the default binding
 * component and then delegate. The view model field is written by the subclass's setVm and read
 * back through getVm.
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
import androidx.recyclerview.widget.RecyclerView;

import org.caltavio.android.R;
import org.caltavio.android.ui.contacts.ContactListMvvm;

public abstract class FragmentContactListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView mdbContactList;

  /**
   * Protected so the concrete subclass can assign it; this class only reads it in getVm.
   */
  @Bindable
  protected ContactListMvvm.ViewModel mVm;

  /**
   * Receives the list view already resolved from the layout and only stores it.
   */
  protected FragmentContactListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView mdbContactList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mdbContactList = mdbContactList;
  }

  public abstract void setVm(@Nullable ContactListMvvm.ViewModel vm);

  @Nullable
  public ContactListMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass through as given; with attachToRoot false the view is inflated
    // against root but not added.
    return ViewDataBinding.<FragmentContactListBinding>inflateInternal(inflater, R.layout.fragment_contact_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent, so the caller must place the root view itself.
    return ViewDataBinding.<FragmentContactListBinding>inflateInternal(inflater, R.layout.fragment_contact_list, null, false, component);
  }

  public static FragmentContactListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_contact_list.
    return (FragmentContactListBinding)bind(component, view, R.layout.fragment_contact_list);
  }
}
