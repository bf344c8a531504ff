/*
 * Concrete binding for fragment_folders that resolves the root plus the folder list and empty
 * view, then hands the latter two to the parent. Pending work lives in a bit mask guarded by this
 * object's monitor. invalidateAll sets bit 1 and requests a rebind, and a whole view model change
 * adds bit 0. executeBindings resets the mask and writes nothing to any view. hasPendingBindings
 * returns true while the mask is non-zero.
 */
package org.caltavio.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.caltavio.android.R;
import org.caltavio.android.ui.collection.folders.FoldersMvvm;
import org.caltavio.android.views.EmptyView;

public class FragmentFoldersBindingImpl extends FragmentFoldersBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The list takes slot 1 and the empty view slot 2 of the bindings array; slot 0 is the root.
    sViewsWithIds.put(R.id.folders_list, 1);
    sViewsWithIds.put(R.id.folders_view_empty, 2);
  }

  @NonNull
  private final CoordinatorLayout mboundView0;

  /**
   * Every bit set initially, so the binding reports pending until invalidateAll narrows it to 0x2.
   */
  private long mDirtyFlags = -1L;

  public FragmentFoldersBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Size 3 covers the root CoordinatorLayout, the RecyclerView and the EmptyView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentFoldersBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (RecyclerView) bindings[1]
        , (EmptyView) bindings[2]
        );
    this.mboundView0 = (CoordinatorLayout) bindings[0];
    // Clears the root's inflation tag before setRootTag stores this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 2 is handled; for other ids nothing is stored and false is returned.
    if (2 == variableId) {
      setVm((FoldersMvvm.ViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVm(@Nullable FoldersMvvm.ViewModel Vm) {
    // Only keeps the reference; no dirty bit is set and no rebind is requested.
    this.mVm = Vm;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeVm((FoldersMvvm.ViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVm(FoldersMvvm.ViewModel Vm, int fieldId) {
    // A fieldId of 0 marks bit 0 and returns true; other field ids change nothing and return
    // false.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
            mDirtyFlags = 0x0L;
    }
  }
  /* flag mapping
      flag 0 (0x1L): vm
      flag 1 (0x2L): null
    flag mapping end*/
}
