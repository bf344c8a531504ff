/*
 * Concrete binding for fragment_contact_list that resolves the root and the one id-tagged list
 * view, then tracks pending work in a bit mask guarded by this object's monitor. invalidateAll
 * sets bit 1 and asks for a rebind. A whole view model change adds bit 0. executeBindings only
 * clears the mask, writing nothing to any view. hasPendingBindings reports whether any bit is
 * still set.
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
import org.caltavio.android.ui.contacts.ContactListMvvm;

public class FragmentContactListBindingImpl extends FragmentContactListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The list view's id maps to slot 1 of the bindings array; slot 0 holds the root.
    sViewsWithIds.put(R.id.mdb_contact_list, 1);
  }

  @NonNull
  private final CoordinatorLayout mboundView0;

  /**
   * Starts with every bit set, so the binding reads as pending until invalidateAll sets it to 0x2.
   */
  private long mDirtyFlags = -1L;

  public FragmentContactListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Size 2: the root CoordinatorLayout in slot 0 and the RecyclerView in slot 1.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private FragmentContactListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (RecyclerView) bindings[1]
        );
    this.mboundView0 = (CoordinatorLayout) bindings[0];
    // Drops the inflation tag from the root before setRootTag stores this binding on the root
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
    // Only variable id 2 is accepted; any other id leaves the binding untouched and returns false.
    if (2 == variableId) {
      setVm((ContactListMvvm.ViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVm(@Nullable ContactListMvvm.ViewModel Vm) {
    // Keeps the reference only, without setting a dirty bit or requesting a rebind.
    this.mVm = Vm;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeVm((ContactListMvvm.ViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVm(ContactListMvvm.ViewModel Vm, int fieldId) {
    // A fieldId of 0 sets bit 0 and returns true; every other field id returns false and changes
    // nothing.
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
