/*
 * Binds a collection list-item view model to a framed row with a left icon, a content image, a
 * name text and a shared-by image. Setting a view model registers listeners on the view model and
 * on each of its six observable fields. Any change sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings takes a snapshot of the flags and clears them. It then re-reads and
 * re-registers only the observables whose own bit, the view-model bit or the full-invalidation bit
 * is set, and writes their values into the matching views. Clicks and long clicks on the root are
 * routed through two callback objects to whichever view model is current at click time.
 */
package org.caltavio.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.caltavio.android.R;

/**
 * Implements both callback listener interfaces so that mCallback6 and mCallback7 can route root
 * clicks back into _internalCallbackOnClick and _internalCallbackOnLongClick.
 */
public class ViewCollectionListItemBindingImpl extends ViewCollectionListItemBinding implements org.caltavio.android.generated.callback.OnClickListener.Listener, org.caltavio.android.generated.callback.OnLongClickListener.Listener {

    /**
     * Both tables are null because the layout has no included layouts and no extra id-looked-up
     * views, so every bound view comes from the bindings array.
     */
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
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnLongClickListener mCallback7;

    public ViewCollectionListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 5 slots, matching the casts in the private constructor: 0 is the root
        // FrameLayout, 1 the left icon, 2 imgContent, 3 collectionItemName and 4
        // collectionItemSharedBy.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewCollectionListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable slots, localFieldId 0 to 6, used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the tags left on the views by the layout once they have been mapped.
        this.collectionItemName.setTag(null);
        this.collectionItemSharedBy.setTag(null);
        this.imgContent.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        // Attaches this binding to the root view so later lookups of the root return this
        // instance.
        setRootTag(root);
        // listeners
        mCallback6 = new org.caltavio.android.generated.callback.OnClickListener(this, 1);
        mCallback7 = new org.caltavio.android.generated.callback.OnLongClickListener(this, 2);
        // Schedules the first binding pass so that the click listeners are attached and all fields
        // are read.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 (flag 7) alone gates attaching the click listeners, but every read and
                // apply mask in executeBindings includes 0x80, so a full invalidation re-reads
                // every field.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the id of the vm variable; any other id returns false, so the caller can tell that
        // this layout has no such variable.
        if (2 == variableId) {
            setVm((org.caltavio.android.ui.collection.recyclerview.ListItemMvvm.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable org.caltavio.android.ui.collection.recyclerview.ListItemMvvm.ViewModel Vm) {
        // Moves the slot-2 listener to the new view model, so its whole-object changes arrive in
        // onFieldChange as localFieldId 2.
        updateRegistration(2, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // 0x4 appears in every group mask, so a new view model forces all six observables to
            // be re-read and re-registered on the next pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in setVm and executeBindings, so
        // these cases must stay in step with those calls and with the flag mapping below.
        switch (localFieldId) {
            case 0 :
                return onChangeVmLeftIconRes((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeVmImageUrl((org.caltavio.android.utils.ObservableString) object, fieldId);
            case 2 :
                return onChangeVm((org.caltavio.android.ui.collection.recyclerview.ListItemMvvm.ViewModel) object, fieldId);
            case 3 :
                return onChangeVmText((org.caltavio.android.utils.ObservableString) object, fieldId);
            case 4 :
                return onChangeVmSharedByUrl((org.caltavio.android.utils.ObservableString) object, fieldId);
            case 5 :
                return onChangeVmRightIconRes((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeVmContentTypeIconColor((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmLeftIconRes(androidx.databinding.ObservableInt VmLeftIconRes, int fieldId) {
        // Only fieldId 0, the whole-object change that ObservableInt.set reports, marks the field
        // dirty; any other id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmImageUrl(org.caltavio.android.utils.ObservableString VmImageUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(org.caltavio.android.ui.collection.recyclerview.ListItemMvvm.ViewModel Vm, int fieldId) {
        // Only a whole-object change to the view model counts; notifications for a single property
        // id are ignored here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmText(org.caltavio.android.utils.ObservableString VmText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSharedByUrl(org.caltavio.android.utils.ObservableString VmSharedByUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRightIconRes(androidx.databinding.ObservableInt VmRightIconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmContentTypeIconColor(androidx.databinding.ObservableInt VmContentTypeIconColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen under the lock, so a change that arrives during binding
        // sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmText = null;
        org.caltavio.android.ui.collection.recyclerview.ListItemMvvm.ViewModel Vm = mVm;
        int vmLeftIconResGet = 0;
        int vmRightIconResGet = 0;
        java.lang.String vmImageUrlGet = null;
        java.lang.String vmSharedByUrlGet = null;
        int vmContentTypeIconColorGet = 0;

        // 0xff covers all eight flags.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0x85 is leftIconRes (0x1), vm (0x4) and full invalidation (0x80); a change only to
            // text (0x8) skips this block and the matching apply block, so mboundView1 is left
            // untouched.
            if ((dirtyFlags & 0x85L) != 0) {
                    // read vm.leftIconRes
                    androidx.databinding.ObservableInt leftIconRes = (Vm != null) ? Vm.getLeftIconRes() : null;
                    // Re-registering on every read makes a replaced ObservableInt on the view
                    // model the one that is observed; with no view model the slot gets null and
                    // the value stays 0.
                    updateRegistration(0, leftIconRes);


                    if (leftIconRes != null) {
                        // read vm.leftIconRes.get()
                        vmLeftIconResGet = leftIconRes.get();
                    }
            }
            // 0x86 is imageUrl (0x2), vm and full invalidation.
            if ((dirtyFlags & 0x86L) != 0) {
                    // read vm.imageUrl
                    org.caltavio.android.utils.ObservableString VmImageUrl = (Vm != null) ? Vm.getImageUrl() : null;
                    updateRegistration(1, VmImageUrl);


                    if (VmImageUrl != null) {
                        // read vm.imageUrl.get()
                        vmImageUrlGet = VmImageUrl.get();
                    }
            }
            // 0x8c is text (0x8), vm and full invalidation.
            if ((dirtyFlags & 0x8cL) != 0) {
                    // read vm.text
                    org.caltavio.android.utils.ObservableString VmText = (Vm != null) ? Vm.getText() : null;
                    updateRegistration(3, VmText);


                    if (VmText != null) {
                        // read vm.text.get()
                        vmText = VmText.get();
                    }
            }
            // 0x94 is sharedByUrl (0x10), vm and full invalidation.
            if ((dirtyFlags & 0x94L) != 0) {
                    // read vm.sharedByUrl
                    org.caltavio.android.utils.ObservableString VmSharedByUrl = (Vm != null) ? Vm.getSharedByUrl() : null;
                    updateRegistration(4, VmSharedByUrl);


                    if (VmSharedByUrl != null) {
                        // read vm.sharedByUrl.get()
                        vmSharedByUrlGet = VmSharedByUrl.get();
                    }
            }
            // 0xa4 is rightIconRes (0x20), vm and full invalidation.
            if ((dirtyFlags & 0xa4L) != 0) {
                    // read vm.rightIconRes
                    androidx.databinding.ObservableInt rightIconRes = (Vm != null) ? Vm.getRightIconRes() : null;
                    updateRegistration(5, rightIconRes);


                    if (rightIconRes != null) {
                        // read vm.rightIconRes.get()
                        vmRightIconResGet = rightIconRes.get();
                    }
            }
            // 0xc4 is contentTypeIconColor (0x40), vm and full invalidation.
            if ((dirtyFlags & 0xc4L) != 0) {
                    // read vm.contentTypeIconColor
                    androidx.databinding.ObservableInt contentTypeIconColor = (Vm != null) ? Vm.getContentTypeIconColor() : null;
                    updateRegistration(6, contentTypeIconColor);


                    if (contentTypeIconColor != null) {
                        // read vm.contentTypeIconColor.get()
                        vmContentTypeIconColorGet = contentTypeIconColor.get();
                    }
            }
        }
        // Each apply block uses the same mask as its read block, so a view is written only when
        // its value was read in this pass; otherwise the view would receive the default 0 or null.
        if ((dirtyFlags & 0x8cL) != 0) {

            TextViewBindingAdapter.setText(this.collectionItemName, vmText);
        }
        if ((dirtyFlags & 0xa4L) != 0) {

            // The right drawable is always tinted with the same grey colour resource using
            // SRC_ATOP; only the icon resource comes from the view model.
            org.caltavio.android.utils.CustomBindingAdapters.drawableRight(this.collectionItemName, vmRightIconResGet, getColorFromResource(collectionItemName, R.color.mdb_ci_grey_darker), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        if ((dirtyFlags & 0x94L) != 0) {

            ImageViewBindingAdapter.setImageUri(this.collectionItemSharedBy, vmSharedByUrlGet);
        }
        if ((dirtyFlags & 0x86L) != 0) {

            // The placeholder argument is null.
            org.caltavio.android.utils.CustomBindingAdapters.imageWithPlaceholder(this.imgContent, vmImageUrlGet, null);
        }
        // The listeners do not depend on the view model, so they are attached only on full
        // invalidation; the callbacks read mVm when a click happens.
        if ((dirtyFlags & 0x80L) != 0) {

            this.mboundView0.setOnClickListener(mCallback6);
            this.mboundView0.setOnLongClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            org.caltavio.android.utils.CustomBindingAdapters.src(this.mboundView1, vmLeftIconResGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            org.caltavio.android.utils.CustomBindingAdapters.setColorFilter(this.mboundView1, vmContentTypeIconColorGet, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Vm
        org.caltavio.android.ui.collection.recyclerview.ListItemMvvm.ViewModel Vm = mVm;
        // Vm != null
        boolean VmJavaLangObjectNull = false;



        VmJavaLangObjectNull = (Vm) != (null);
        if (VmJavaLangObjectNull) {




            Vm.onCollectionItemClick();
        }
    }
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Vm
        org.caltavio.android.ui.collection.recyclerview.ListItemMvvm.ViewModel Vm = mVm;
        // Vm != null
        boolean VmJavaLangObjectNull = false;



        VmJavaLangObjectNull = (Vm) != (null);
        if (VmJavaLangObjectNull) {


            // The view model's result decides whether the long click is consumed; with no view
            // model it returns false and the long click is not consumed.
            return Vm.onCollectionItemLongClick();
        }
        return false;
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): vm.leftIconRes
        flag 1 (0x2L): vm.imageUrl
        flag 2 (0x4L): vm
        flag 3 (0x8L): vm.text
        flag 4 (0x10L): vm.sharedByUrl
        flag 5 (0x20L): vm.rightIconRes
        flag 6 (0x40L): vm.contentTypeIconColor
        flag 7 (0x80L): null
    flag mapping end*/
}
