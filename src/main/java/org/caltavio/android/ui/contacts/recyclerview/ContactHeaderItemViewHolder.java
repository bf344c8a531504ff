/*
 * Builds and fills header rows for the contacts list. The adapter creates the holder from its
 * parent. The constructor injects the row's view model and binds the layout. bind then pushes the
 * contact entry's header text into that view model.
 */
package org.caltavio.android.ui.contacts.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import org.caltavio.android.R;
import org.caltavio.android.data.dto.ContactDto;
import org.caltavio.android.databinding.ViewContactHeaderItemBinding;
import org.caltavio.android.ui.base.BaseViewHolder;

public class ContactHeaderItemViewHolder extends BaseViewHolder<ViewContactHeaderItemBinding, ContactHeaderItemMvvm.ViewModel> implements ContactHeaderItemMvvm.View {

    static ContactHeaderItemViewHolder createViewHolderFrom(ViewGroup parent) {
        View contentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_contact_header_item, parent, false);
        return new ContactHeaderItemViewHolder(contentView);
    }

    ContactHeaderItemViewHolder(@NonNull View contentView) {
        super(contentView);
        viewHolderComponent().inject(this);
        bindContentView(contentView);
    }

    public void bind(ContactDto contactHeader) {
        viewModel.setText(contactHeader.headerText);
        // Applied right after the text is set so the reused row shows the new header before it is
        // laid out.
        executePendingBindings();
    }

}
