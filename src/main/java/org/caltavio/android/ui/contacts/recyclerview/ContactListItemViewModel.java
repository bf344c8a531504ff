/*
 * Turns a ContactDto into observable fields for one contact row. setContact copies the names,
 * avatar and disabled flag, and picks a tinted trailing icon from the contact's state. The contact
 * is kept so onContactClick can run the contact's own click action, which it skips while the
 * contact is disabled. Injected Resources are used to load and tint the icons.
 */
package org.caltavio.android.ui.contacts.recyclerview;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.data.dto.AvatarDto;
import org.caltavio.android.data.dto.ContactDto;
import org.caltavio.android.inject.scopes.PerViewHolder;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;
import org.caltavio.android.utils.ObservableString;

@PerViewHolder
public class ContactListItemViewModel extends BaseViewModel<ContactListItemMvvm.View> implements ContactListItemMvvm.ViewModel {

    private final Resources mResources;

    private ObservableString mFirstName = new ObservableString("");
    private ObservableString mLastName = new ObservableString("");
    private ObservableField<AvatarDto> mAvatar = new ObservableField<>();
    private ObservableBoolean mDisabled = new ObservableBoolean(false);
    private ObservableField<Drawable> mDrawableRight = new ObservableField<>();
    /**
     * Last contact passed to setContact; it is null until then, which makes clicks do nothing.
     */
    private ContactDto mContactDto;

    @Inject
    ContactListItemViewModel(@NonNull final Resources resources) {
        mResources = resources;
    }

    @Override
    public ObservableString getFirstName() {
        return mFirstName;
    }

    @Override
    public ObservableString getLastName() {
        return mLastName;
    }

    @Override
    public ObservableField<AvatarDto> getAvatar() {
        return mAvatar;
    }

    @Override
    public ObservableBoolean getDisabled() {
        return mDisabled;
    }

    @Override
    public ObservableField<Drawable> getDrawableRight() {
        return mDrawableRight;
    }

    @Override
    public void setContact(ContactDto contactDto) {
        mContactDto = contactDto;
        mFirstName.set(mContactDto.firstName);
        mLastName.set(mContactDto.lastName);
        mAvatar.set(mContactDto.avatar);
        mDisabled.set(mContactDto.disabled);
        // Must run after mContactDto is assigned, since inferDrawableRight reads the stored
        // contact rather than the argument.
        mDrawableRight.set(inferDrawableRight());
    }

    @Override
    public void onContactClick() {
        // A click is ignored in three cases: no contact has been bound yet, the contact has no
        // action, or the contact is disabled.
        if (mContactDto != null && mContactDto.onClick != null && !mContactDto.disabled) {
            mContactDto.onClick.run();
        }
    }

    /**
     * Takes the first matching flag, so selected beats incoming and incoming beats outgoing. A
     * contact that is both selected and outgoing gets the green check; one with none of the flags
     * gets no icon.
     */
    private Drawable inferDrawableRight() {
        if (mContactDto == null) {
            return null;
        } else if (mContactDto.selected) {
            return getDrawable(R.drawable.ic_check_black_24dp, R.color.mdb_ci_green_darkest);
        } else if (mContactDto.incoming) {
            return getDrawable(R.drawable.ic_person_add_black_24dp, R.color.mdb_ci_green_darkest);
        } else if (mContactDto.outgoing) {
            return getDrawable(R.drawable.ic_person_waiting_grey600_24dp, R.color.mdb_ci_grey_darkest);
        } else {
            return null;
        }
    }

    private Drawable getDrawable(@DrawableRes int drawableRes, @ColorRes int tint) {
        Drawable drawable = ResourcesCompat.getDrawable(mResources, drawableRes, null);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the color filter does not tint other
            // drawables loaded from the same resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(ResourcesCompat.getColor(mResources, tint, null), PorterDuff.Mode.SRC_ATOP);

        }
        return drawable;
    }

}
