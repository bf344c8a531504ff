/*
 * Connects the main screen's views to a MainMvvm view model through a bit set of dirty flags. Bits
 * 0x1, 0x2, 0x4 and 0x8 mark changes to the title, hasSearch, avatar and hasAvatar observables.
 * Bit 0x10 marks a new or changed view model, and bit 0x20 marks a full invalidation. setVm and
 * the onChange handlers only set bits and ask for a rebind. executeBindings takes and clears the
 * bits, re-reads only the observables they cover, and pushes the values into the title text, the
 * avatar and two visibility adapters. Clicks on the avatar container and the search button are
 * routed by source id to the current view model.
 */
package org.caltavio.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.caltavio.android.R;
import org.caltavio.android.generated.callback.OnClickListener;

/**
 * Implementing OnClickListener.Listener lets the two click callbacks report back through
 * _internalCallbackOnClick.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by resource id fill binding slots 5 to 9; slots 0 to 4 (root, avatar
        // container, avatar, title, search button) are the bound views and are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_app_bar_layout, 5);
        sViewsWithIds.put(R.id.main_toolbar, 6);
        sViewsWithIds.put(R.id.main_view_pager, 7);
        sViewsWithIds.put(R.id.main_snack_bar_coordinator, 8);
        sViewsWithIds.put(R.id.main_bottom_navigation_view, 9);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Starting with every bit set makes hasPendingBindings true before the constructor's
     * invalidateAll narrows the flags to 0x20.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the total slot count: five bound views at 0 to 4 and five id-only views at 5 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 observable slots match the onFieldChange cases 0 to 4: title, hasSearch, avatar,
        // hasAvatar and the view model itself.
        super(bindingComponent, root, 5
            , (android.widget.FrameLayout) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (org.caltavio.android.ui.custom.view.AvatarView) bindings[2]
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[9]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (org.caltavio.android.ui.custom.view.NonSwipeableViewPager) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        // Bound views are cleared of the tags used to locate them once they are captured in
        // fields.
        this.avatarViewContainer.setTag(null);
        this.fabSearch.setTag(null);
        this.imgCurrentUserAvatar.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Source ids 1 and 2 are what _internalCallbackOnClick switches on: 1 for the avatar
        // container and 2 for the search button.
        mCallback2 = new OnClickListener(this, 2);
        // Schedules a first full pass so that listeners and all view values are applied even
        // before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: 0x20 is caught by every mask in executeBindings
                // (0x3f, 0x31, 0x32, 0x34, 0x38 and 0x20), so nothing else needs to stay set.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is still waiting for executeBindings to clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id other than 2, so callers can tell that the variable
        // does not belong to this layout.
        boolean variableSet = true;
        // 2 is the id of the "vm" variable
        if (2 == variableId) {
            setVm((org.caltavio.android.ui.main.MainMvvm.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable org.caltavio.android.ui.main.MainMvvm.ViewModel Vm) {
        // The new view model is registered in observable slot 4 before being stored, so its own
        // change events come back through onChangeVm.
        updateRegistration(4, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // 0x10 forces every observable block in executeBindings to run. For example, after
            // setVm the flags are 0x10, 0x10 & 0x31 is nonzero, so the title is re-read from the
            // new model; the same holds for 0x32, 0x34 and 0x38.
            mDirtyFlags |= 0x10L;
        }
        // Id 2 is the same vm id that setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used in updateRegistration; an unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTitle((org.caltavio.android.utils.ObservableString) object, fieldId);
            case 1 :
                return onChangeVmHasSearch((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeVmAvatar((androidx.databinding.ObservableField<org.caltavio.android.data.dto.AvatarDto>) object, fieldId);
            case 3 :
                return onChangeVmHasAvatar((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeVm((org.caltavio.android.ui.main.MainMvvm.ViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTitle(org.caltavio.android.utils.ObservableString VmTitle, int fieldId) {
        // Only fieldId 0 sets the title bit and reports a change; any other id returns false and
        // leaves the flags alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasSearch(androidx.databinding.ObservableBoolean VmHasSearch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAvatar(androidx.databinding.ObservableField<org.caltavio.android.data.dto.AvatarDto> VmAvatar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasAvatar(androidx.databinding.ObservableBoolean VmHasAvatar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(org.caltavio.android.ui.main.MainMvvm.ViewModel Vm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step, so a change that arrives during this
        // pass sets fresh bits for a later pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringVmTitle = null;
        boolean vmHasSearchGet = false;
        org.caltavio.android.utils.ObservableString vmTitle = null;
        org.caltavio.android.ui.main.MainMvvm.ViewModel vm = mVm;
        boolean vmHasAvatarGet = false;
        androidx.databinding.ObservableBoolean vmHasAvatar = null;
        androidx.databinding.ObservableBoolean vmHasSearch = null;
        androidx.databinding.ObservableField<org.caltavio.android.data.dto.AvatarDto> vmAvatar = null;
        org.caltavio.android.data.dto.AvatarDto vmAvatarGet = null;
        java.lang.String javaLangStringVmTitleGet = null;

        // 0x3f covers all six bits; the view model reads below are skipped when only unrelated
        // bits are set.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is title, view model or full invalidation. For example, a title change alone
            // gives flags 0x1; 0x1 & 0x31 is nonzero while 0x1 & 0x32, 0x34 and 0x38 are zero, so
            // only the title is re-read and only txtTitle is updated.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (vm != null) {
                        // read vm.title
                        vmTitle = vm.getTitle();
                    }
                    // Registration runs even when vmTitle is null, so slot 0 always follows the
                    // title observable of the current model.
                    updateRegistration(0, vmTitle);


                    // With no model or no title observable, the string stays null and the TextView
                    // receives null.
                    if (vmTitle != null) {
                        // read vm.title.get()
                        javaLangStringVmTitleGet = vmTitle.get();
                    }


                    // read vm.title.get()
                    javaLangStringVmTitle = javaLangStringVmTitleGet;
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (vm != null) {
                        // read vm.hasSearch
                        vmHasSearch = vm.hasSearch();
                    }
                    // hasSearch defaults to false when the model or its observable is null, which
                    // is what the search button's visibility adapter then receives.
                    updateRegistration(1, vmHasSearch);


                    if (vmHasSearch != null) {
                        // read vm.hasSearch.get()
                        vmHasSearchGet = vmHasSearch.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (vm != null) {
                        // read vm.avatar
                        vmAvatar = vm.getAvatar();
                    }
                    // A null avatar observable leaves vmAvatarGet null, and the avatar adapter is
                    // still called with it.
                    updateRegistration(2, vmAvatar);


                    if (vmAvatar != null) {
                        // read vm.avatar.get()
                        vmAvatarGet = vmAvatar.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (vm != null) {
                        // read vm.hasAvatar
                        vmHasAvatar = vm.hasAvatar();
                    }
                    // hasAvatar falls back to false in the same way and drives the avatar
                    // container's visibility.
                    updateRegistration(3, vmHasAvatar);


                    if (vmHasAvatar != null) {
                        // read vm.hasAvatar.get()
                        vmHasAvatarGet = vmHasAvatar.get();
                    }
            }
        }
        // Click listeners depend on no data, so they are attached only on a full invalidation, bit
        // 0x20, and not on every model change.
        if ((dirtyFlags & 0x20L) != 0) {

            this.avatarViewContainer.setOnClickListener(mCallback1);
            this.fabSearch.setOnClickListener(mCallback2);
        }
        // Each view update uses the same mask as the read block that produced its value, so a view
        // is never set from a value that was not read in this pass.
        if ((dirtyFlags & 0x38L) != 0) {

            org.caltavio.android.utils.CustomBindingAdapters.visibility(this.avatarViewContainer, vmHasAvatarGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            org.caltavio.android.utils.CustomBindingAdapters.visibility(this.fabSearch, vmHasSearchGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            org.caltavio.android.utils.CustomBindingAdapters.avatar(this.imgCurrentUserAvatar, vmAvatarGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // javaLangStringVmTitle is only assigned inside the 0x31 block, so this update and
            // that read always run together.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTitle, javaLangStringVmTitle);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mVm is read at click time, not when the listener was made, so a click with no view model
        // set does nothing.
        switch(sourceId) {
            case 1: {

                org.caltavio.android.ui.main.MainMvvm.ViewModel vm = mVm;
                boolean vmJavaLangObjectNull = false;
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    // vm.onUserProfileClick
                    vm.onUserProfileClick();
                }
                break;
            }
            // Source 2 comes from mCallback2, which sits on the search button.
            case 2: {

                org.caltavio.android.ui.main.MainMvvm.ViewModel vm = mVm;
                boolean vmJavaLangObjectNull = false;
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    // vm.onSearchClick
                    vm.onSearchClick();
                }
                break;
            }
        }
    }
}
