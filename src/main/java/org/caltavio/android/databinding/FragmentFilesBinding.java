/*
 * Gives typed access to the fragment_files layout's file list, its empty-state view and its view
 * model. All the static inflate and bind methods pass this layout's resource id to
 * ViewDataBinding, which returns the concrete subclass. The variants without a component add the
 * default binding component first. The view model field is assigned by the subclass's setVm and
 * read through getVm.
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
import org.caltavio.android.ui.collection.files.FilesMvvm;
import org.caltavio.android.views.EmptyView;

public abstract class FragmentFilesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView filesList;

  @NonNull
  public final EmptyView filesViewEmpty;

  /**
   * Protected so the concrete subclass can set it; here it is only returned by getVm.
   */
  @Bindable
  protected FilesMvvm.ViewModel mVm;

  /**
   * Both views come in already resolved from the layout; this constructor just keeps them.
   */
  protected FragmentFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView filesList, EmptyView filesViewEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filesList = filesList;
    this.filesViewEmpty = filesViewEmpty;
  }

  public abstract void setVm(@Nullable FilesMvvm.ViewModel vm);

  @Nullable
  public FilesMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass through unchanged, so false inflates against root without adding
    // the view to it.
    return ViewDataBinding.<FragmentFilesBinding>inflateInternal(inflater, R.layout.fragment_files, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return ViewDataBinding.<FragmentFilesBinding>inflateInternal(inflater, R.layout.fragment_files, null, false, component);
  }

  public static FragmentFilesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFilesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_files.
    return (FragmentFilesBinding)bind(component, view, R.layout.fragment_files);
  }
}
