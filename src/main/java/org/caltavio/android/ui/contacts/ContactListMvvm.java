/*
 * Defines the contract between the contact list screen and its view model. The view model offers
 * loadContacts, and the view receives onContactsLoaded and navigateToContact.
 */
package org.caltavio.android.ui.contacts;

import java.util.List;

import org.caltavio.android.data.dto.ContactDto;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;

public interface ContactListMvvm {
    interface View extends MvvmView {
        void onContactsLoaded(List<ContactDto> items);
        void navigateToContact(String contactId);
    }

    interface ViewModel extends MvvmViewModel<ContactListMvvm.View> {
        void loadContacts();
    }
}
