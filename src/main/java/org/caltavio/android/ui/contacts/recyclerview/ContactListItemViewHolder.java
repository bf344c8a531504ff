/*
 * Builds and fills contact rows for the contacts list. The adapter creates the holder from its
 * parent, and the constructor injects the row's view model and binds the layout. bind hands the
 * whole ContactDto to that view model.
 */
package org.caltavio.android.ui.contacts.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import org.caltavio.android.R;
import org.caltavio.android.data.dto.ContactDto;
import org.caltavio.android.databinding.ViewContactListItemBinding;
import org.caltavio.android.ui.base.BaseViewHolder;

public class ContactListItemViewHolder extends BaseViewHolder<ViewContactListItemBinding, ContactListItemMvvm.ViewModel> implements ContactListItemMvvm.View {

    static ContactListItemViewHolder createViewHolderFrom(ViewGroup parent) {
        View contentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_contact_list_item, parent, false);
        return new ContactListItemViewHolder(contentView);
    }

    ContactListItemViewHolder(@NonNull View contentView) {
        super(contentView);
        viewHolderComponent().inject(this);
        bindContentView(contentView);
    }

    public void bind(ContactDto contact) {
        // The view model derives every displayed field, including the trailing icon, from this one
        // call.
        viewModel.setContact(contact);
        executePendingBindings();
    }

}
