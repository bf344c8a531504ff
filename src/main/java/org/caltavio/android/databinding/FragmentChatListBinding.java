/*
 * Declares the typed handle for the chat list fragment layout: one final RecyclerView field and a
 * ChatListMvvm view model kept in mVm. The inflate and bind entry points hand the
 * fragment_chat_list layout id to the base class's inflateInternal or bind, and return the result
 * as this type. Overloads that take no component fill in DataBindingUtil's default one.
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

import org.caltavio.android.ui.chats.ChatListMvvm;

/**
 * setVm is abstract, so the behaviour of storing a model depends on the subclass.
 */
public abstract class FragmentChatListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView mdbChatList;

  @Bindable
  protected ChatListMvvm.ViewModel mVm;

  /**
   * The list view comes from the subclass, which finds it in the inflated layout.
   */
  protected FragmentChatListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView mdbChatList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mdbChatList = mdbChatList;
  }

  public abstract void setVm(@Nullable ChatListMvvm.ViewModel vm);

  @Nullable
  public ChatListMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChatListBinding>inflateInternal(inflater, org.caltavio.android.R.layout.fragment_chat_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false; the caller places the returned root.
   */
  @NonNull
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChatListBinding>inflateInternal(inflater, org.caltavio.android.R.layout.fragment_chat_list, null, false, component);
  }

  public static FragmentChatListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view is bound against the fragment_chat_list layout id and the result is cast to this
   * type.
   */
  @Deprecated
  public static FragmentChatListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentChatListBinding)bind(component, view, org.caltavio.android.R.layout.fragment_chat_list);
  }
}
