/*
 * Binds the contact-header view model's text to txtHeader. Two observables are tracked. The view
 * model sits in slot 1 with dirty bit 0x2, and its text sits in slot 0 with bit 0x1; bit 0x4 means
 * full invalidation. Whenever any bit is set, executeBindings re-reads vm.text, re-registers it,
 * and sets the header text. A missing view model or text yields null text.
 */
package org.caltavio.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ViewContactHeaderItemBindingImpl extends ViewContactHeaderItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewContactHeaderItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the root LinearLayout and 1 is txtHeader.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewContactHeaderItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots, localFieldId 0 and 1.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Unlike txtHeader, the root's tag is set to the string "header" rather than cleared.
        this.mboundView0.setTag("header");
        this.txtHeader.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is flag 2, the full-invalidation bit; it falls inside the 0x7 mask, so the
                // first pass reads and sets the text.
                mDirtyFlags = 0x4L;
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
        // 2 is the id of the vm variable; any other id returns false.
        if (2 == variableId) {
            setVm((org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemMvvm.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemMvvm.ViewModel Vm) {
        // Moves the slot-1 listener to the new view model; bit 0x2 then forces vm.text to be
        // re-read.
        updateRegistration(1, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These cases must match the slots used in setVm (1) and executeBindings (0).
        switch (localFieldId) {
            case 0 :
                return onChangeVmText((org.caltavio.android.utils.ObservableString) object, fieldId);
            case 1 :
                return onChangeVm((org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemMvvm.ViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmText(org.caltavio.android.utils.ObservableString VmText, int fieldId) {
        // Only a whole-object change (fieldId 0) marks the text dirty; any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemMvvm.ViewModel Vm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under the lock, so changes made while binding are kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmTextGet = null;
        org.caltavio.android.utils.ObservableString VmText = null;
        org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemMvvm.ViewModel Vm = mVm;

        // 0x7 covers all three bits, so any change, even one to the text alone (0x1), goes back
        // through vm.getText().
        if ((dirtyFlags & 0x7L) != 0) {



                    // read vm != null ? vm.text : null
                    VmText = ((Vm) != (null)) ? Vm.getText() : null;

                    // Re-registering slot 0 each pass makes a replaced ObservableString the one
                    // that is observed; with no view model the slot gets null.
                    updateRegistration(0, VmText);
                if((dirtyFlags & 0x7L) != 0) {
                    if(VmText != null) {
                            // read vm != null ? vm.text.get() : null
                            vmTextGet = VmText.get();
                    }
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Receives null when the view model or its text is missing.
            TextViewBindingAdapter.setText(this.txtHeader, vmTextGet);
        }
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): vm.text
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
