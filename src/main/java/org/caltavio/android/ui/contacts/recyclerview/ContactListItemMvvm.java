/*
 * Declares the contract for a contact row. The view model takes a ContactDto through setContact
 * and exposes as observables the first and last name, avatar, disabled flag and a trailing
 * drawable for the layout to bind. It also offers a click handler.
 */
package org.caltavio.android.ui.contacts.recyclerview;

import android.graphics.drawable.Drawable;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.caltavio.android.data.dto.AvatarDto;
import org.caltavio.android.data.dto.ContactDto;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;
import org.caltavio.android.utils.ObservableString;

public interface ContactListItemMvvm {

    interface View extends MvvmView {}

    interface ViewModel extends MvvmViewModel<ContactListItemMvvm.View> {

        void setContact(ContactDto contactDto);

        ObservableString getFirstName();

        ObservableString getLastName();

        ObservableField<AvatarDto> getAvatar();

        ObservableBoolean getDisabled();

        ObservableField<Drawable> getDrawableRight();

        void onContactClick();
    }

}
