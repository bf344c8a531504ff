/*
 * Drives one chat list row from its view model: name, last message and time texts, an unread count
 * badge whose presence also colours the time, unread styling on the name and last message, a
 * single or group avatar container, the first avatar image, and a root click that calls
 * vm.onChatClick. Each observable property has its own observer slot and dirty bit, so a change
 * refreshes only the views that depend on it. Bit 0 (model replaced) and bit 9 (full invalidation)
 * appear in every property mask, and bit 9 alone also attaches the click listener.
 */
package org.caltavio.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.caltavio.android.R;
import org.caltavio.android.ui.chats.recyclerview.ChatListItemMvvm;

/**
 * Implements the callback interface so the OnClickListener wrapper built in the constructor routes
 * clicks into _internalCallbackOnClick.
 */
public class ViewChatListItemBindingImpl extends ViewChatListItemBinding implements org.caltavio.android.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // These three views are found by id at indices 8 to 10; indices 0 to 7 come from binding tags.
    sViewsWithIds.put(R.id.mdb_txt_last_message_time_container, 8);
    sViewsWithIds.put(R.id.mdb_avatar_container, 9);
    sViewsWithIds.put(R.id.mdb_double_avatar, 10);
  }

  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  @NonNull
  private final android.widget.FrameLayout mboundView3;

  @NonNull
  private final android.widget.FrameLayout mboundView5;

  /**
   * Created once in the constructor and attached to the root only on passes with bit 9 set.
   */
  private final View.OnClickListener mCallback5;

  public ViewChatListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eleven slots: eight tagged views plus the three id-mapped ones.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private ViewChatListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Nine observer slots, matching cases 0 to 8 in onFieldChange; the other arguments pick views
    // from the array in the base constructor's parameter order, e.g. index 1 is the time text and
    // index 2 the badge.
    super(bindingComponent, root, 9
        , (android.widget.TextView) bindings[2]
        , (org.caltavio.android.ui.custom.view.AvatarView) bindings[4]
        , (android.widget.FrameLayout) bindings[9]
        , (org.caltavio.android.views.DoubleAvatarView_) bindings[10]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[1]
        , (android.widget.LinearLayout) bindings[8]
        );
    this.badge.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.widget.FrameLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView5 = (android.widget.FrameLayout) bindings[5];
    this.mboundView5.setTag(null);
    this.mdbAvatar.setTag(null);
    this.mdbTxtChatName.setTag(null);
    this.mdbTxtLastMessage.setTag(null);
    this.mdbTxtLastMessageTime.setTag(null);
    setRootTag(root);
    // listeners
    mCallback5 = new org.caltavio.android.generated.callback.OnClickListener(this, 1);
    // Called after the listener exists so the first pass can attach it.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 9 (0x200) is part of every mask tested in executeBindings, so this refreshes every
        // view and is the only trigger for attaching the click listener.
        mDirtyFlags = 0x200L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (2 == variableId) {
      setVm((ChatListItemMvvm.ViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVm(@Nullable ChatListItemMvvm.ViewModel Vm) {
    // Moves slot 0's observer to the new model; the per-property slots are moved during the next
    // pass.
    updateRegistration(0, Vm);
    this.mVm = Vm;
    synchronized(this) {
        // Bit 0 is in every property mask, so a new model re-reads all properties; the click
        // listener is left as is and reads mVm when a click fires.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration; each handler ORs its own bit only for
    // fieldId 0 and returns true, which tells the base class a rebind is needed.
    switch (localFieldId) {
      case 0:
        return onChangeVm((ChatListItemMvvm.ViewModel) object, fieldId);
      case 1:
        return onChangeVmLastMessage((org.caltavio.android.utils.ObservableString) object, fieldId);
      case 2:
        return onChangeMdbDoubleAvatar((androidx.databinding.ViewDataBinding) object, fieldId);
      case 3:
        return onChangeVmUnreadMessageCount((org.caltavio.android.utils.ObservableString) object, fieldId);
      case 4:
        return onChangeVmIsUnread((androidx.databinding.ObservableBoolean) object, fieldId);
      case 5:
        return onChangeVmIsGroup((androidx.databinding.ObservableBoolean) object, fieldId);
      case 6:
        return onChangeVmTime((org.caltavio.android.utils.ObservableString) object, fieldId);
      case 7:
        return onChangeVmName((org.caltavio.android.utils.ObservableString) object, fieldId);
      case 8:
        return onChangeVmFirstAvatar((androidx.databinding.ObservableField<org.caltavio.android.data.dto.AvatarDto>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeVm(ChatListItemMvvm.ViewModel Vm, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
          
        
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVmLastMessage(
      org.caltavio.android.utils.ObservableString VmLastMessage, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
          
        
      }
      return true;
    }
    return false;
  }

  private boolean onChangeMdbDoubleAvatar(
      androidx.databinding.ViewDataBinding MdbDoubleAvatar, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x4L;
          
        
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVmUnreadMessageCount(
      org.caltavio.android.utils.ObservableString VmUnreadMessageCount, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x8L;
          
        
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVmIsUnread(
      androidx.databinding.ObservableBoolean VmIsUnread, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x10L;
          
        
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVmIsGroup(androidx.databinding.ObservableBoolean VmIsGroup,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x20L;
          
        
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVmTime(org.caltavio.android.utils.ObservableString VmTime, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x40L;
          
        
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVmName(org.caltavio.android.utils.ObservableString VmName, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x80L;
          
        
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVmFirstAvatar(
      androidx.databinding.ObservableField<org.caltavio.android.data.dto.AvatarDto> VmFirstAvatar,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x100L;
          
        
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Taking and clearing the mask under the lock keeps changes that arrive during the pass
        // for the next one.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // These defaults stand whenever the model or a field is null: null texts and false flags.
    java.lang.String vmUnreadMessageCount = null;
    int vmUnreadMessageCountBadgeColor = 0;
    java.lang.String vmLastMessage = null;
    boolean vmUnreadMessageCountBadgeVisibility = false;
    boolean vmIsUnread = false;
    boolean vmIsGroup = false;
    java.lang.String vmName = null;
    java.lang.String vmTime = null;
    org.caltavio.android.ui.chats.recyclerview.ChatListItemMvvm.ViewModel vm = mVm;
    androidx.databinding.ObservableField<org.caltavio.android.data.dto.AvatarDto> vmFirstAvatar = null;
    boolean vmIsGroupNot = false;
    org.caltavio.android.utils.ObservableString vmUnreadMessageCount1 = null;
    androidx.databinding.ObservableBoolean vmIsUnread1 = null;
    org.caltavio.android.data.dto.AvatarDto vmFirstAvatarGet = null;
    org.caltavio.android.utils.ObservableString vmTime2 = null;
    androidx.databinding.ObservableBoolean vmIsGroup1 = null;
    org.caltavio.android.utils.ObservableString vmName3 = null;
    org.caltavio.android.utils.ObservableString vmLastMessage4 = null;

    // 0x3fb covers bits 0, 1 and 3 through 9; each block below then narrows to bit 0, bit 9 and
    // one property bit, e.g. 0x203 for the last message.
    if ((dirtyFlags & 0x3fbL) != 0) {


        if ((dirtyFlags & 0x203L) != 0) {

            if (vm != null) {
              // read vm.lastMessage
              vmLastMessage4 = vm.getLastMessage();
            }
            // Re-registers slot 1 on whichever field was just read, even null, so a replaced field
            // is no longer observed.
            updateRegistration(1, vmLastMessage4);


            if (vmLastMessage4 != null) {
              // read vm.lastMessage.get()
              vmLastMessage = vmLastMessage4.get();
            }
        }
        if ((dirtyFlags & 0x209L) != 0) {

            if (vm != null) {
              // read vm.unreadMessageCount
              vmUnreadMessageCount1 = vm.getUnreadMessageCount();
            }
            updateRegistration(3, vmUnreadMessageCount1);


            // The length test below treats a null count as 0: "3" gives length 1, so the badge
            // shows and the time turns mdb_ci_green_darkest, while null or "" hides it and uses
            // grey_dark.
            if (vmUnreadMessageCount1 != null) {
              // read vm.unreadMessageCount.get()
              vmUnreadMessageCount = vmUnreadMessageCount1.get();
            }


                // read vm.unreadMessageCount.get().length()
                int vmUnreadMessageCountLength = vmUnreadMessageCount != null ? vmUnreadMessageCount.length() : 0;
                // read (vm.unreadMessageCount.get()).length() > 0
                vmUnreadMessageCountBadgeVisibility = (((vmUnreadMessageCountLength) > (0)) ? (true) : (false));
            // Records the chosen colour branch in the local copy only, 0x800 when visible and
            // 0x400 otherwise; mDirtyFlags is not changed.
            if((dirtyFlags & 0x209L) != 0) {
                if(vmUnreadMessageCountBadgeVisibility) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                // read vm.unreadMessageCount.get().length() > 0 ? @color/mdb_ci_green_darkest : @color/grey_dark
                vmUnreadMessageCountBadgeColor = vmUnreadMessageCountBadgeVisibility ? (getColorFromResource(mdbTxtLastMessageTime, R.color.mdb_ci_green_darkest)) : (getColorFromResource(mdbTxtLastMessageTime, R.color.grey_dark));
        }
        if ((dirtyFlags & 0x211L) != 0) {

            if (vm != null) {
              // read vm.isUnread
              vmIsUnread1 = vm.isUnread();
            }
            updateRegistration(4, vmIsUnread1);


            if (vmIsUnread1 != null) {
              // read vm.isUnread.get()
              vmIsUnread = vmIsUnread1.get();
            }
        }
        // Computes both isGroup and its negation, one for each avatar container.
        if ((dirtyFlags & 0x221L) != 0) {

            if (vm != null) {
              // read vm.isGroup
              vmIsGroup1 = vm.isGroup();
            }
            updateRegistration(5, vmIsGroup1);


            // A null isGroup field leaves vmIsGroup false and so vmIsGroupNot true.
            if (vmIsGroup1 != null) {
              // read vm.isGroup.get()
              vmIsGroup = vmIsGroup1.get();
            }


                // read !vm.isGroup.get()
                vmIsGroupNot = !vmIsGroup;
        }
        if ((dirtyFlags & 0x241L) != 0) {

            if (vm != null) {
              // read vm.time
              vmTime2 = vm.getTime();
            }
            updateRegistration(6, vmTime2);


            if (vmTime2 != null) {
              // read vm.time.get()
              vmTime = vmTime2.get();
            }
        }
        if ((dirtyFlags & 0x281L) != 0) {

            if (vm != null) {
              // read vm.name
              vmName3 = vm.getName();
            }
            updateRegistration(7, vmName3);


            if (vmName3 != null) {
              // read vm.name.get()
              vmName = vmName3.get();
            }
        }
        if ((dirtyFlags & 0x301L) != 0) {

            if (vm != null) {
              // read vm.firstAvatar
              vmFirstAvatar = vm.getFirstAvatar();
            }
            updateRegistration(8, vmFirstAvatar);


            if (vmFirstAvatar != null) {
              // read vm.firstAvatar.get()
              vmFirstAvatarGet = vmFirstAvatar.get();
            }
        }
    }
    // Badge text, badge visibility and the time text colour share mask 0x209 because all three
    // derive from the unread count, not from the time.
    if ((dirtyFlags & 0x209L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badge, vmUnreadMessageCount);
        org.caltavio.android.utils.CustomBindingAdapters.visibility(this.badge, vmUnreadMessageCountBadgeVisibility);
        this.mdbTxtLastMessageTime.setTextColor(vmUnreadMessageCountBadgeColor);
    }
    // Only a full invalidation attaches the listener; a new model alone does not need it since the
    // click reads mVm when it fires.
    if ((dirtyFlags & 0x200L) != 0) {

        this.mboundView0.setOnClickListener(mCallback5);
    }
    if ((dirtyFlags & 0x221L) != 0) {

        // The two containers get opposite values: mboundView3 gets true when the chat is not a
        // group, mboundView5 when it is.
        org.caltavio.android.utils.CustomBindingAdapters.visibility(this.mboundView3, vmIsGroupNot);
        org.caltavio.android.utils.CustomBindingAdapters.visibility(this.mboundView5, vmIsGroup);
    }
    if ((dirtyFlags & 0x301L) != 0) {

        // vmFirstAvatarGet is null when the model, the field or its value is null.
        org.caltavio.android.utils.CustomBindingAdapters.avatar(this.mdbAvatar, vmFirstAvatarGet);
    }
    if ((dirtyFlags & 0x281L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mdbTxtChatName, vmName);
    }
    if ((dirtyFlags & 0x211L) != 0) {

        // One isUnread value drives the style of both texts and the colour of the last message.
        org.caltavio.android.utils.CustomBindingAdapters.unreadMessageStyle(this.mdbTxtChatName, vmIsUnread);
        org.caltavio.android.utils.CustomBindingAdapters.unreadMessageStyle(this.mdbTxtLastMessage, vmIsUnread);
        org.caltavio.android.utils.CustomBindingAdapters.unreadMessageColor(this.mdbTxtLastMessage, vmIsUnread);
    }
    if ((dirtyFlags & 0x203L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mdbTxtLastMessage, vmLastMessage);
    }
    if ((dirtyFlags & 0x241L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mdbTxtLastMessageTime, vmTime);
    }
  }
  /**
   * sourceId is not checked; mVm is read once into a local so the null check and the call use the
   * same model.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // vm != null
    boolean vmJavaLangObjectNull = false;
    // vm
    org.caltavio.android.ui.chats.recyclerview.ChatListItemMvvm.ViewModel vm = mVm;



    vmJavaLangObjectNull = (vm) != (null);
    if (vmJavaLangObjectNull) {




        // A click with no model set does nothing.
        vm.onChatClick();
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): vm
      flag 1 (0x2L): vm.lastMessage
      flag 2 (0x4L): mdbDoubleAvatar
      flag 3 (0x8L): vm.unreadMessageCount
      flag 4 (0x10L): vm.isUnread
      flag 5 (0x20L): vm.isGroup
      flag 6 (0x40L): vm.time
      flag 7 (0x80L): vm.name
      flag 8 (0x100L): vm.firstAvatar
      flag 9 (0x200L): null
      flag 10 (0x400L): vmUnreadMessageCountBadgeVisibility ? @color/mdb_ci_green_darkest : @color/grey_dark
      flag 11 (0x800L): vmUnreadMessageCountBadgeVisibility ? @color/mdb_ci_green_darkest : @color/grey_dark
  flag mapping end*/
}
