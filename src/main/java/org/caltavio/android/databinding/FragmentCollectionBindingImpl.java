/*
 * Concrete binding for fragment_collection that resolves the root and the two id-tagged views into
 * an array and passes the tab strip and pager to the parent. Pending work is tracked in a bit mask
 * guarded by this object's monitor. invalidateAll sets the mask, onChangeVm adds to it,
 * executeBindings clears it and hasPendingBindings reads it. Bit 0 marks a view model change and
 * bit 1 a full invalidation. executeBindings writes nothing to any view; it only resets the mask.
 */
package org.caltavio.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.caltavio.android.R;
import org.caltavio.android.ui.collection.CollectionMvvm;

public class FragmentCollectionBindingImpl extends FragmentCollectionBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array; slot 0 holds the root, so these start
    // at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.collection_tab_layout, 1);
    sViewsWithIds.put(R.id.collection_view_pager, 2);
  }

  @NonNull
  private final CoordinatorLayout mboundView0;

  /**
   * Starts with every bit set, so the binding counts as pending until the constructor's
   * invalidateAll narrows it to 0x2.
   */
  private long mDirtyFlags = -1L;

  public FragmentCollectionBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Size 3 covers the root in slot 0, the tab layout in slot 1 and the pager in slot 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentCollectionBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (TabLayout) bindings[1]
        , (ViewPager) bindings[2]
        );
    this.mboundView0 = (CoordinatorLayout) bindings[0];
    // Clears the root's tag left from inflation before setRootTag records this binding on the root
    // view.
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
    // Only variable id 2 is handled; for any other id nothing is stored and false is returned.
    if (2 == variableId) {
      setVm((CollectionMvvm.ViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVm(@Nullable CollectionMvvm.ViewModel Vm) {
    // Stores the reference only; no dirty bit is set and no rebind is requested here.
    this.mVm = Vm;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeVm((CollectionMvvm.ViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVm(CollectionMvvm.ViewModel Vm, int fieldId) {
    // Only fieldId 0 marks bit 0 and returns true; any other property change is ignored and
    // reports false.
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
