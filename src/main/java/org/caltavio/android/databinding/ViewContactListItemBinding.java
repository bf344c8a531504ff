/*
 * Abstract binding for the contact list-item layout. It exposes the avatar, a plain overlay View
 * for the disabled state and a right-hand ImageView, and holds the bindable contact-list-item view
 * model, whose setter a subclass implements. Every static inflate and bind overload targets
 * R.layout.view_contact_list_item. When no component is given, DataBindingUtil's default component
 * is used.
 */
package org.caltavio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.caltavio.android.R;
import org.caltavio.android.ui.contacts.recyclerview.ContactListItemMvvm;
import org.caltavio.android.ui.custom.view.AvatarView;

public abstract class ViewContactListItemBinding extends ViewDataBinding {

  @NonNull
  public final AvatarView avatar;

  /**
   * Typed only as a View, so just the base View API is available without a cast.
   */
  @NonNull
  public final View disabledOverlay;

  @NonNull
  public final ImageView imgRight;

  @Bindable
  protected ContactListItemMvvm.ViewModel mVm;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks; the three views come
   * from the subclass's mapped bindings.
   */
  protected ViewContactListItemBinding(Object _bindingComponent, @NonNull View _rootView,
      int _localFieldCount, @NonNull AvatarView avatar, @NonNull View disabledOverlay,
      @NonNull ImageView imgRight) {
    super(_bindingComponent, _rootView, _localFieldCount);
    this.avatar = avatar;
    this.disabledOverlay = disabledOverlay;
    this.imgRight = imgRight;
  }

  public abstract void setVm(@Nullable ContactListItemMvvm.ViewModel vm);

  @Nullable
  public ContactListItemMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the list-item layout into the given parent, attaching it only when
    // attachToRoot is true, and casts the result to this type.
    return (ViewContactListItemBinding)ViewDataBinding.<ViewContactListItemBinding>inflateInternal(inflater, R.layout.view_contact_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return (ViewContactListItemBinding)ViewDataBinding.<ViewContactListItemBinding>inflateInternal(inflater, R.layout.view_contact_list_item, null, false, component);
  }

  public static ViewContactListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewContactListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already-inflated view, checking it against the list-item layout id.
    return (ViewContactListItemBinding)bind(component, view, R.layout.view_contact_list_item);
  }
}
