/*
 * Concrete binding for fragment_files that resolves the root, the list and the empty view, and
 * passes the last two to the parent. Pending work is kept in a bit mask guarded by this object's
 * monitor: bit 1 for a full invalidation and bit 0 for a whole view model change. executeBindings
 * clears the mask without touching any view. hasPendingBindings is true while any bit remains.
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
import org.caltavio.android.ui.collection.files.FilesMvvm;
import org.caltavio.android.views.EmptyView;

public class FragmentFilesBindingImpl extends FragmentFilesBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The list maps to slot 1 and the empty view to slot 2; slot 0 is the root.
    sViewsWithIds.put(R.id.files_list, 1);
    sViewsWithIds.put(R.id.files_view_empty, 2);
  }

  @NonNull
  private final CoordinatorLayout mboundView0;

  /**
   * All bits set at creation, so the binding is pending until the constructor's invalidateAll sets
   * it to 0x2.
   */
  private long mDirtyFlags = -1L;

  public FragmentFilesBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Size 3 holds the root, the RecyclerView and the EmptyView, in that order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentFilesBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (RecyclerView) bindings[1]
        , (EmptyView) bindings[2]
        );
    this.mboundView0 = (CoordinatorLayout) bindings[0];
    // Removes the root's inflation tag so setRootTag can record this binding on it.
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
    // Only variable id 2 is stored; other ids return false with no effect.
    if (2 == variableId) {
      setVm((FilesMvvm.ViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVm(@Nullable FilesMvvm.ViewModel Vm) {
    // Stores the reference only; no dirty bit is set and no rebind is scheduled.
    this.mVm = Vm;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeVm((FilesMvvm.ViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVm(FilesMvvm.ViewModel Vm, int fieldId) {
    // Only fieldId 0 marks bit 0 dirty and returns true; any other field id is ignored and returns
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
