/*
 * Keeps a grid item's views in step with its view model by recording which inputs changed as bits
 * in mDirtyFlags and rewriting only the views that depend on them. setVm and the change callbacks
 * set bits and request a rebind. executeBindings takes the mask and clears it under the lock, then
 * re-reads text, image URL, right icon resource and icon colour. It re-registers those observables
 * and pushes the values into the views. Clicks and long clicks on the outer frame are forwarded to
 * whatever view model is current at that moment, through two listener objects built once in the
 * constructor.
 */
package org.caltavio.android.databinding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.caltavio.android.generated.callback.OnClickListener;
import org.caltavio.android.generated.callback.OnLongClickListener;

public class ViewCollectionGridItemBindingImpl extends ViewCollectionGridItemBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are passed to mapBindings; null means the views are found only through the layout's
        // binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Frame whose visibility follows whether the right icon resource is greater than zero.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView3;
    /**
     * Icon view that shows the right icon resource, tinted with the content-type colour.
     */
    @NonNull
    private final android.widget.ImageView mboundView4;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnLongClickListener mCallback4;
    // status bit map
    private long mDirtyFlags = -1L;

    public ViewCollectionGridItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 collects the outer frame, label, content image, icon frame and icon as
        // bindings[0] to bindings[4].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ViewCollectionGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags each view carried so that mapBindings could find it.
        this.imgContent.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.txtTopLabel.setTag(null);
        // Links this binding to the root view so it can later be found from that view.
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 1);
        mCallback4 = new OnLongClickListener(this, 2);
        // Sets the full-refresh bit, so the first executeBindings fills every view and attaches
        // the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 is part of every test in executeBindings
                // and on its own forces every view update.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the writers use, so a bit set by a change callback is
            // seen.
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
            setVm((org.caltavio.android.ui.collection.recyclerview.GridItemMvvm.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable org.caltavio.android.ui.collection.recyclerview.GridItemMvvm.ViewModel Vm) {
        // Moves observation slot 2 from the previous view model to this one, so its change
        // notifications reach onFieldChange case 2.
        updateRegistration(2, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 is in every update mask, so a new view model refreshes the text, image, icon
            // and colour.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 text, 1 imageUrl, 2 vm, 3
        // rightIconRes, 4 contentTypeIconColor.
        switch (localFieldId) {
            case 0 :
                return onChangeVmText((org.caltavio.android.utils.ObservableString) object, fieldId);
            case 1 :
                return onChangeVmImageUrl((org.caltavio.android.utils.ObservableString) object, fieldId);
            case 2 :
                return onChangeVm((org.caltavio.android.ui.collection.recyclerview.GridItemMvvm.ViewModel) object, fieldId);
            case 3 :
                return onChangeVmRightIconRes((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeVmContentTypeIconColor((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmText(org.caltavio.android.utils.ObservableString VmText, int fieldId) {
        // fieldId 0 is the notification for the whole object. Other property ids return false, so
        // no rebind is requested for them.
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
    private boolean onChangeVm(org.caltavio.android.ui.collection.recyclerview.GridItemMvvm.ViewModel Vm, int fieldId) {
        // Only a whole-object notification from the view model marks bit 0x4; a single-property
        // notification from it is ignored here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRightIconRes(androidx.databinding.ObservableInt VmRightIconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmContentTypeIconColor(androidx.databinding.ObservableInt VmContentTypeIconColor, int fieldId) {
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
        long dirtyFlags = 0;
        // Taking and clearing the mask under the lock means that changes arriving during this pass
        // set fresh bits and lead to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.caltavio.android.utils.ObservableString vmText = null;
        java.lang.String vmTextGet = null;
        org.caltavio.android.utils.ObservableString vmImageUrl = null;
        java.lang.String vmImageUrlGet = null;
        // A single local copy means every read in this pass uses the same view model even if setVm
        // runs meanwhile.
        org.caltavio.android.ui.collection.recyclerview.GridItemMvvm.ViewModel vm = mVm;
        androidx.databinding.ObservableInt vmRightIconRes = null;
        int vmRightIconResGet = 0;
        boolean vmRightIconVisible = false;
        androidx.databinding.ObservableInt vmContentTypeIconColor = null;
        int vmContentTypeIconColorGet = 0;

        // 0x3f covers all six bits; when none are set, nothing is read.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x25 is text 0x1, vm 0x4 and refresh 0x20. For example, after setVm the mask is 0x4,
            // 0x4 & 0x25 is nonzero, and the text is read again.
            if ((dirtyFlags & 0x25L) != 0) {
                if (vm != null) {
                    // read vm.text
                    vmText = vm.getText();
                }
                // Runs even when vmText is null, so the listener on the previous text object is
                // dropped rather than left attached.
                updateRegistration(0, vmText);


                if (vmText != null) {
                    // read vm.text.get()
                    vmTextGet = vmText.get();
                }
            }
            // 0x26 is imageUrl 0x2, vm 0x4 and refresh 0x20.
            if ((dirtyFlags & 0x26L) != 0) {
                if (vm != null) {
                    // read vm.imageUrl
                    vmImageUrl = vm.getImageUrl();
                }
                updateRegistration(1, vmImageUrl);


                if (vmImageUrl != null) {
                    // read vm.imageUrl.get()
                    vmImageUrlGet = vmImageUrl.get();
                }
            }
            // 0x2c is rightIconRes 0x8, vm and refresh. A missing view model or field leaves the
            // resource at 0, which gives visible false.
            if ((dirtyFlags & 0x2cL) != 0) {
                if (vm != null) {
                    // read vm.rightIconRes
                    vmRightIconRes = vm.getRightIconRes();
                }
                updateRegistration(3, vmRightIconRes);


                if (vmRightIconRes != null) {
                    // read vm.rightIconRes.get()
                    vmRightIconResGet = vmRightIconRes.get();
                }


                // read vm.rightIconRes.get() > 0
                vmRightIconVisible = vmRightIconResGet > 0;
            }
            // 0x34 is contentTypeIconColor 0x10, vm and refresh; a missing view model or field
            // leaves the colour at 0.
            if ((dirtyFlags & 0x34L) != 0) {
                if (vm != null) {
                    // read vm.contentTypeIconColor
                    vmContentTypeIconColor = vm.getContentTypeIconColor();
                }
                updateRegistration(4, vmContentTypeIconColor);


                if (vmContentTypeIconColor != null) {
                    // read vm.contentTypeIconColor.get()
                    vmContentTypeIconColorGet = vmContentTypeIconColor.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x26L) != 0) {

            // The URL is null when the view model or its imageUrl field is missing.
            org.caltavio.android.utils.CustomBindingAdapters.imageWithPlaceholder(this.imgContent, vmImageUrlGet, null);
        }
        // The listeners are set only on a full refresh because they do not depend on the view
        // model; they read mVm when they fire.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView0.setOnClickListener(mCallback3);
            this.mboundView0.setOnLongClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            // Bit 0x8 drives both the frame's visibility and the icon's source, so the two always
            // change together.
            org.caltavio.android.utils.CustomBindingAdapters.visibility(this.mboundView3, vmRightIconVisible);
            org.caltavio.android.utils.CustomBindingAdapters.src(this.mboundView4, vmRightIconResGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // A colour change alone, mask 0x10, re-tints the icon with SRC_ATOP without resetting
            // its source.
            org.caltavio.android.utils.CustomBindingAdapters.setColorFilter(this.mboundView4, vmContentTypeIconColorGet, PorterDuff.Mode.SRC_ATOP);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // The label is set to null when the view model or its text is missing.
            TextViewBindingAdapter.setText(this.txtTopLabel, vmTextGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        org.caltavio.android.ui.collection.recyclerview.GridItemMvvm.ViewModel vm = mVm;
        // vm != null


        boolean vmJavaLangObjectNull = false;



        // mVm is read once into a local, so a concurrent setVm(null) cannot slip in between the
        // null check and the call.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {




            vm.onCollectionItemClick();
        }
    }
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // Stays false when there is no view model, so the long click is reported as not consumed.
        boolean result = false;
        // localize variables for thread safety
        // vm
        org.caltavio.android.ui.collection.recyclerview.GridItemMvvm.ViewModel vm = mVm;
        // vm != null


        boolean vmJavaLangObjectNull = false;



        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {




            result = vm.onCollectionItemLongClick();
        }

        return result;
    }
        /* flag mapping
            flag 0 (0x1L): vm.text
            flag 1 (0x2L): vm.imageUrl
            flag 2 (0x4L): vm
            flag 3 (0x8L): vm.rightIconRes
            flag 4 (0x10L): vm.contentTypeIconColor
            flag 5 (0x20L): null
        flag mapping end*/
    }
