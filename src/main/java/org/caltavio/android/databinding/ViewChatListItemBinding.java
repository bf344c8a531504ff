/*
 * Declares the chat list row's binding: eight final references to the row's views, a chat list
 * item view model read back through getVm, and static factories that inflate
 * R.layout.view_chat_list_item or attach to a view already inflated from it. The concrete subclass
 * fills the view references from its mapped array and implements setVm. Overloads without a
 * component delegate with DataBindingUtil.getDefaultComponent().
 */
package org.caltavio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.caltavio.android.R;
import org.caltavio.android.ui.chats.recyclerview.ChatListItemMvvm;
import org.caltavio.android.ui.custom.view.AvatarView;
import org.caltavio.android.views.DoubleAvatarView_;

public abstract class ViewChatListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView badge;

  @NonNull
  public final AvatarView mdbAvatar;

  @NonNull
  public final FrameLayout mdbAvatarContainer;

  @NonNull
  public final DoubleAvatarView_ mdbDoubleAvatar;

  @NonNull
  public final TextView mdbTxtChatName;

  @NonNull
  public final TextView mdbTxtLastMessage;

  @NonNull
  public final TextView mdbTxtLastMessageTime;

  @NonNull
  public final LinearLayout mdbTxtLastMessageTimeContainer;

  @Bindable
  protected ChatListItemMvvm.ViewModel mVm;

  protected ViewChatListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView badge, AvatarView mdbAvatar, FrameLayout mdbAvatarContainer,
      DoubleAvatarView_ mdbDoubleAvatar, TextView mdbTxtChatName, TextView mdbTxtLastMessage,
      TextView mdbTxtLastMessageTime, LinearLayout mdbTxtLastMessageTimeContainer) {
    // The subclass passes 9, one observer slot per observed value.
    super(_bindingComponent, _root, _localFieldCount);
    this.badge = badge;
    this.mdbAvatar = mdbAvatar;
    this.mdbAvatarContainer = mdbAvatarContainer;
    this.mdbDoubleAvatar = mdbDoubleAvatar;
    this.mdbTxtChatName = mdbTxtChatName;
    this.mdbTxtLastMessage = mdbTxtLastMessage;
    this.mdbTxtLastMessageTime = mdbTxtLastMessageTime;
    this.mdbTxtLastMessageTimeContainer = mdbTxtLastMessageTimeContainer;
  }

  /**
   * The subclass registers the model for change notifications, marks it dirty and requests a
   * rebind.
   */
  public abstract void setVm(@Nullable ChatListItemMvvm.ViewModel vm);

  @Nullable
  public ChatListItemMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only provides layout parameters and the row is not
    // added to it.
    return ViewDataBinding.<ViewChatListItemBinding>inflateInternal(inflater, R.layout.view_chat_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no parent-derived layout parameters are applied.
    return ViewDataBinding.<ViewChatListItemBinding>inflateInternal(inflater, R.layout.view_chat_list_item, null, false, component);
  }

  @NonNull
  public static ViewChatListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewChatListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Only valid on a view inflated from the chat row layout, or the cast fails.
    return (ViewChatListItemBinding)bind(component, view, R.layout.view_chat_list_item);
  }
}
