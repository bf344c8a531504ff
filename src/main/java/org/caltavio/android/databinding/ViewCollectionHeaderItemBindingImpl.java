/*
 * Shows a header's text by watching its view model and the model's text observable. setVm and
 * change callbacks set bits in mDirtyFlags and request a rebind. executeBindings then takes the
 * mask, re-reads the text, moves the text registration to the current observable and writes the
 * result into txtHeader. Bits: 0x1 text, 0x2 vm, 0x4 full refresh.
 */
package org.caltavio.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ViewCollectionHeaderItemBindingImpl extends ViewCollectionHeaderItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // status bit map
    private long mDirtyFlags = -1L;

    public ViewCollectionHeaderItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 maps the outer LinearLayout as bindings[0] and the header text as
        // bindings[1].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ViewCollectionHeaderItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Unlike the text view, whose tag is cleared, this view's tag is set to the string
        // "header".
        this.mboundView0.setTag("header");
        this.txtHeader.setTag(null);
        setRootTag(root);
        // The full-refresh bit 0x4 lets the first pass fill the header text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x4 falls inside the 0x7 test, so it alone forces the
                // update.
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
        // variable id 2: vm
        if (2 == variableId) {
            setVm((org.caltavio.android.ui.collection.recyclerview.HeaderItemMvvm.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable org.caltavio.android.ui.collection.recyclerview.HeaderItemMvvm.ViewModel Vm) {
        // Slot 1 watches the view model and slot 0 its text; this moves slot 1 from the previous
        // model to the new one.
        updateRegistration(1, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Id 2 is the vm property that observers of this binding are notified about.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmText((org.caltavio.android.utils.ObservableString) object, fieldId);
            case 1 :
                return onChangeVm((org.caltavio.android.ui.collection.recyclerview.HeaderItemMvvm.ViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmText(org.caltavio.android.utils.ObservableString VmText, int fieldId) {
        // Only whole-object notifications, fieldId 0, mark the text dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(org.caltavio.android.ui.collection.recyclerview.HeaderItemMvvm.ViewModel Vm, int fieldId) {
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
        // Taking and clearing the mask under the lock keeps changes made during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmTextGet = null;
        org.caltavio.android.utils.ObservableString vmText = null;
        org.caltavio.android.ui.collection.recyclerview.HeaderItemMvvm.ViewModel vm = mVm;

        // 0x7 covers all three bits, so any change re-reads the text.
        if ((dirtyFlags & 0x7L) != 0) {

                if (vm != null) {
                    // read vm.text
                    vmText = vm.getText();
                }
                // Registering a null text drops the listener on the previous text object.
                updateRegistration(0, vmText);


                if (vmText != null) {
                    // read vm.text.get()
                    vmTextGet = vmText.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // Writes null when the view model or its text is missing.
            TextViewBindingAdapter.setText(this.txtHeader, vmTextGet);
        }
    }
        /* flag mapping
            flag 0 (0x1L): vm.text
            flag 1 (0x2L): vm
            flag 2 (0x4L): null
        flag mapping end*/
    }
