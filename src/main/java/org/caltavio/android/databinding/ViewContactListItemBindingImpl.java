/*
 * Binds one contact row's views to a ContactListItemMvvm.ViewModel. It shows the first and last
 * name, hiding each when empty, sets the avatar, the disabled overlay and the right-hand drawable,
 * and sends row clicks to vm.onContactClick. Setting vm, or a change in any observable the binding
 * watches, sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears
 * those bits under the lock, reads only the view model fields whose bits are set, re-registers
 * their observers, and pushes the values to the views. Every read group's mask includes bit 0x10
 * (vm itself) and bit 0x40 (invalidateAll), so replacing vm or invalidating refreshes every view.
 */
package org.caltavio.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewContactListItemBindingImpl extends ViewContactListItemBinding implements org.caltavio.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback8;

    public ViewContactListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the number of view slots mapBindings fills; indices 0 through 6 match the casts
        // in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewContactListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 matches the observable slots 0 through 5 that updateRegistration and onFieldChange
        // use, one per watched vm property plus vm itself.
        super(bindingComponent, root, 6
            , (org.caltavio.android.ui.custom.view.AvatarView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.widget.ImageView) bindings[2]
            );
        // Each view's layout tag is cleared once it has been located, so the tag no longer carries
        // that lookup marker.
        this.avatar.setTag(null);
        this.disabledOverlay.setTag(null);
        this.imgRight.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new org.caltavio.android.generated.callback.OnClickListener(this, 1);
        // Field initializers run before this constructor body, so the all-ones initial value of
        // mDirtyFlags is replaced here by 0x40.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any pending bits, because 0x40 alone already
                // selects every group in executeBindings.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x40, counts as pending work until executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the id of the "vm" variable
        if (2 == variableId) {
            setVm((org.caltavio.android.ui.contacts.recyclerview.ContactListItemMvvm.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable org.caltavio.android.ui.contacts.recyclerview.ContactListItemMvvm.ViewModel Vm) {
        // Slot 4 watches the view model object itself, so its own change notifications reach
        // onChangeVm.
        updateRegistration(4, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Listeners on this binding are told that variable id 2 changed, and then a rebind is
        // scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and slot n sets dirty bit 1 << n;
        // for example, slot 3 (avatar) sets 0x8. Unknown slots return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmDisabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVmLastName((org.caltavio.android.utils.ObservableString) object, fieldId);
            case 2 :
                return onChangeVmDrawableRight((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 3 :
                return onChangeVmAvatar((androidx.databinding.ObservableField<org.caltavio.android.data.dto.AvatarDto>) object, fieldId);
            case 4 :
                return onChangeVm((org.caltavio.android.ui.contacts.recyclerview.ContactListItemMvvm.ViewModel) object, fieldId);
            case 5 :
                return onChangeVmFirstName((org.caltavio.android.utils.ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmDisabled(androidx.databinding.ObservableBoolean VmDisabled, int fieldId) {
        // Only fieldId 0, a change of the whole observable, marks the bit; other property ids
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLastName(org.caltavio.android.utils.ObservableString VmLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDrawableRight(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> VmDrawableRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAvatar(androidx.databinding.ObservableField<org.caltavio.android.data.dto.AvatarDto> VmAvatar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(org.caltavio.android.ui.contacts.recyclerview.ContactListItemMvvm.ViewModel Vm, int fieldId) {
        // Notifications for individual properties of vm are ignored here; only a whole-object
        // change (id 0) refreshes every group through bit 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFirstName(org.caltavio.android.utils.ObservableString VmFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading mVm once keeps every group in this pass on the same view model even if setVm
        // runs concurrently.
        org.caltavio.android.ui.contacts.recyclerview.ContactListItemMvvm.ViewModel vm = mVm;
        boolean vmDisabledGet = false;
        java.lang.String vmLastNameGet = null;
        int vmLastNameGetJavaLangStringLength = 0;
        boolean vmLastNameGetJavaLangStringLengthInt0 = false;
        int vmFirstNameGetJavaLangStringLength = 0;
        boolean vmFirstNameGetJavaLangStringLengthInt0 = false;
        android.graphics.drawable.Drawable vmDrawableRightGet = null;
        org.caltavio.android.data.dto.AvatarDto vmAvatarGet = null;
        java.lang.String vmFirstNameGet = null;

        // 0x7f covers all seven flag bits, so with no bits set nothing is read and every view
        // keeps its value.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x51 is disabled (0x1), vm (0x10) and invalidateAll (0x40). For example, with
            // dirtyFlags 0x20 only the first-name group runs, because 0x20 & 0x51 is 0.
            if ((dirtyFlags & 0x51L) != 0) {

                    // read VmDisabled
                    androidx.databinding.ObservableBoolean VmDisabled = null;
                    if (vm != null) {
                        // read VmDisabled
                        VmDisabled = vm.getDisabled();
                    }
                    // The slot is re-registered on every pass, so after vm is replaced the new
                    // vm's observable is watched; when vm is null, null is registered.
                    updateRegistration(0, VmDisabled);


                    // With a null vm or a null observable, vmDisabledGet stays false.
                    if (VmDisabled != null) {
                        // read VmDisabled.get()
                        vmDisabledGet = VmDisabled.get();
                    }
            }
            if ((dirtyFlags & 0x52L) != 0) {

                    // read VmLastName
                    org.caltavio.android.utils.ObservableString VmLastName = null;
                    if (vm != null) {
                        // read VmLastName
                        VmLastName = vm.getLastName();
                    }
                    updateRegistration(1, VmLastName);


                    if (VmLastName != null) {
                        // read VmLastName.get()
                        vmLastNameGet = VmLastName.get();
                    }


                    // read (VmLastName.get()).length()
                    vmLastNameGetJavaLangStringLength = (vmLastNameGet != null) ? vmLastNameGet.length() : 0;


                    // read (VmLastName.get()).length() > 0
                    vmLastNameGetJavaLangStringLengthInt0 = (vmLastNameGetJavaLangStringLength) > (0);
            }
            // 0x54 is drawableRight (0x4) plus the vm and invalidateAll bits.
            if ((dirtyFlags & 0x54L) != 0) {

                    // read VmDrawableRight
                    androidx.databinding.ObservableField<android.graphics.drawable.Drawable> VmDrawableRight = null;
                    if (vm != null) {
                        // read VmDrawableRight
                        VmDrawableRight = vm.getDrawableRight();
                    }
                    updateRegistration(2, VmDrawableRight);


                    if (VmDrawableRight != null) {
                        // read VmDrawableRight.get()
                        vmDrawableRightGet = VmDrawableRight.get();
                    }
            }
            // 0x58 is avatar (0x8) plus the vm and invalidateAll bits.
            if ((dirtyFlags & 0x58L) != 0) {

                    // read VmAvatar
                    androidx.databinding.ObservableField<org.caltavio.android.data.dto.AvatarDto> VmAvatar = null;
                    if (vm != null) {
                        // read VmAvatar
                        VmAvatar = vm.getAvatar();
                    }
                    updateRegistration(3, VmAvatar);


                    if (VmAvatar != null) {
                        // read VmAvatar.get()
                        vmAvatarGet = VmAvatar.get();
                    }
            }
            // 0x70 is firstName (0x20) plus the vm and invalidateAll bits.
            if ((dirtyFlags & 0x70L) != 0) {

                    // read VmFirstName
                    org.caltavio.android.utils.ObservableString VmFirstName = null;
                    if (vm != null) {
                        // read VmFirstName
                        VmFirstName = vm.getFirstName();
                    }
                    updateRegistration(5, VmFirstName);


                    // A missing first name leaves vmFirstNameGet null, which gives a length of 0
                    // and a false visibility flag below.
                    if (VmFirstName != null) {
                        // read VmFirstName.get()
                        vmFirstNameGet = VmFirstName.get();
                    }


                    // read (VmFirstName.get()).length()
                    vmFirstNameGetJavaLangStringLength = (vmFirstNameGet != null) ? vmFirstNameGet.length() : 0;


                    // read (VmFirstName.get()).length() > 0
                    vmFirstNameGetJavaLangStringLengthInt0 = (vmFirstNameGetJavaLangStringLength) > (0);
            }
        }
        // The apply step repeats each read mask, so a view is written only when its value was
        // re-read in this pass; otherwise its locals would still hold their null or false
        // defaults.
        if ((dirtyFlags & 0x58L) != 0) {

            org.caltavio.android.utils.CustomBindingAdapters.avatar(this.avatar, vmAvatarGet);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // The overlay's visibility follows the disabled flag, false when vm or its observable
            // is null.
            org.caltavio.android.utils.CustomBindingAdapters.visibility(this.disabledOverlay, vmDisabledGet);
        }
        if ((dirtyFlags & 0x54L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgRight, vmDrawableRightGet);
        }
        // The listener depends on no vm field, so only invalidateAll (0x40) reattaches it;
        // mCallback8 is the same object each time.
        if ((dirtyFlags & 0x40L) != 0) {

            this.mboundView1.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, vmFirstNameGet);
            // An empty or null first name passes false, so that view's visibility follows whether
            // there is text to show.
            org.caltavio.android.utils.CustomBindingAdapters.visibility(this.mboundView3, vmFirstNameGetJavaLangStringLengthInt0);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, vmLastNameGet);
            // The last name mirrors the first-name handling, with its own length check.
            org.caltavio.android.utils.CustomBindingAdapters.visibility(this.mboundView4, vmLastNameGetJavaLangStringLengthInt0);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        org.caltavio.android.ui.contacts.recyclerview.ContactListItemMvvm.ViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // The click handler works on a single read of mVm, so the null check and the call use the
        // same reference.
        vmJavaLangObjectNull = (vm) != (null);
        // A click that arrives before any vm is set does nothing.
        if (vmJavaLangObjectNull) {


            vm.onContactClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.disabled
        flag 1 (0x2L): vm.lastName
        flag 2 (0x4L): vm.drawableRight
        flag 3 (0x8L): vm.avatar
        flag 4 (0x10L): vm
        flag 5 (0x20L): vm.firstName
        flag 6 (0x40L): null
    flag mapping end*/
}
