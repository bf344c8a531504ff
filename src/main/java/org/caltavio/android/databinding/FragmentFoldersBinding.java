/*
 * Gives typed access to the fragment_folders layout's folder list, its empty-state view and its
 * view model. Each static inflate and bind method passes this layout's resource id to
 * ViewDataBinding and gets back the concrete subclass that populates the fields. The overloads
 * without a component supply the default binding component before delegating. The subclass writes
 * the view model through setVm, and getVm returns it.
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
import org.caltavio.android.ui.collection.folders.FoldersMvvm;
import org.caltavio.android.views.EmptyView;

public abstract class FragmentFoldersBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView foldersList;

  @NonNull
  public final EmptyView foldersViewEmpty;

  /**
   * Protected so the concrete subclass can assign it in setVm; this class never writes it.
   */
  @Bindable
  protected FoldersMvvm.ViewModel mVm;

  /**
   * Stores the list and empty views, both already resolved from the layout; _localFieldCount goes
   * to the base class.
   */
  protected FragmentFoldersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView foldersList, EmptyView foldersViewEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.foldersList = foldersList;
    this.foldersViewEmpty = foldersViewEmpty;
  }

  public abstract void setVm(@Nullable FoldersMvvm.ViewModel vm);

  @Nullable
  public FoldersMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are forwarded as given, so false inflates with root's layout params
    // but leaves the view unattached.
    return ViewDataBinding.<FragmentFoldersBinding>inflateInternal(inflater, R.layout.fragment_folders, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFoldersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent or attachment; the caller adds the root view where needed.
    return ViewDataBinding.<FragmentFoldersBinding>inflateInternal(inflater, R.layout.fragment_folders, null, false, component);
  }

  public static FragmentFoldersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFoldersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_folders.
    return (FragmentFoldersBinding)bind(component, view, R.layout.fragment_folders);
  }
}
