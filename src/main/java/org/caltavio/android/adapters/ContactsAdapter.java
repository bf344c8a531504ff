/*
 * Lists contacts in one of two modes. With multi-select on, a tap toggles the contact in a
 * selection set and the status icon shows a check mark. Otherwise a tap goes to an
 * OnContactClickedListener and the icon shows the contact's request state. Contacts whose uuid is
 * in the disabled set are drawn with an overlay and ignore taps. Binding and the click handler
 * share the contact list, the selection set and the disabled ids.
 */
package org.caltavio.android.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.caltavio.android.R;
import org.caltavio.android.interfaces.OnContactClickedListener;
import org.caltavio.android.interfaces.OnContactSelectedListener;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.views.AvatarView;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    private List<LegacyContact> mContacts;
    /**
     * Membership follows LegacyContact's equality and hashing, and the set is kept across
     * setContacts.
     */
    private Set<LegacyContact> mSelectedContacts = new HashSet<>();
    /**
     * Uuids of contacts drawn with the disabled overlay; taps on them are ignored.
     */
    private Set<String> mDisabledContactIds = new HashSet<>();
    private boolean mAllowMultiSelect = false;
    private OnContactSelectedListener mContactSelectedListener;
    private OnContactClickedListener mContactClickedListener;

    public ContactsAdapter(List<LegacyContact> contacts) {
        mContacts = contacts;
        if (mContacts == null) {
            mContacts = new ArrayList<>();
        }
    }

    public ContactsAdapter(List<LegacyContact> contacts, boolean allowMultiSelect) {
        this(contacts);
        mAllowMultiSelect = allowMultiSelect;
    }

    /**
     * Passing a selection listener switches multi-select on, while the click-listener constructor
     * leaves it off.
     */
    public ContactsAdapter(List<LegacyContact> contacts, OnContactSelectedListener listener) {
        this(contacts, true);
        mContactSelectedListener = listener;
    }

    public ContactsAdapter(List<LegacyContact> contacts, OnContactClickedListener listener) {
        this(contacts);
        mContactClickedListener = listener;
    }

    /**
     * Changing the mode does not redraw existing rows by itself.
     */
    public void allowMultiSelect(boolean allowMultiSelect) {
        mAllowMultiSelect = allowMultiSelect;
    }

    public boolean isMultiSelectAllowed() {
        return mAllowMultiSelect;
    }

    public void setOnContactClickedListener(OnContactClickedListener listener) {
        mContactClickedListener = listener;
    }

    public void setOnContactSelectedListener(OnContactSelectedListener listener) {
        mContactSelectedListener = listener;
    }

    public void setDisabledContactIds(Set<String> disabledContactIds) {
        // Old and new ids are merged so that rows leaving the disabled set are redrawn as well as
        // rows entering it. Example: old {a} and new {b} redraw the rows for both a and b.
        Set<String> allDisabledIds = new HashSet<>();
        if (mDisabledContactIds != null) {
            allDisabledIds.addAll(mDisabledContactIds);
        }

        // The given set is stored as it is, and null becomes an empty set.
        mDisabledContactIds = disabledContactIds;
        if (mDisabledContactIds == null) {
            mDisabledContactIds = new HashSet<>();
        }

        allDisabledIds.addAll(mDisabledContactIds);

        // update ui
        for (int i = 0; i < mContacts.size(); ++i) {
            if (allDisabledIds.contains(mContacts.get(i).getUuid())) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Copies only the online state onto the first contact whose uuid matches, then redraws that
     * row. If no uuid matches, nothing changes.
     */
    public void updateOnlineStatus(LegacyContact updatedContact) {
        for (int i = 0; i < mContacts.size(); ++i) {
            LegacyContact contact = mContacts.get(i);
            if (contact.getUuid().equals(updatedContact.getUuid())) {
                contact.setOnlineState(updatedContact.getOnlineState());
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public ContactsAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_contact, parent, false);
        ContactViewHolder viewHolder = new ContactViewHolder(contactListItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ContactsAdapter.ContactViewHolder holder, int position) {
        LegacyContact contact = mContacts.get(position);
        holder.vContactName.setText(contact.getFullName());
        holder.vAvatarImage.loadContactAvatar(contact);

        ImageView statusImage = holder.vContactStatus;
        if (isMultiSelectAllowed()) {
            // In multi-select mode the icon shows only selection: a green check when selected,
            // hidden otherwise. Request state is not shown.
            if (mSelectedContacts.contains(contact)) {
                statusImage.setImageResource(R.drawable.ic_check_black_24dp);
                statusImage.setColorFilter(ContextCompat.getColor(statusImage.getContext(), R.color.mdb_ci_green_darkest), PorterDuff.Mode.SRC_ATOP);
                statusImage.setVisibility(View.VISIBLE);
            } else {
                statusImage.setVisibility(View.GONE);
            }
        } else {
            // A null state leaves the status image untouched. CONFIRMED hides it, incoming
            // requests show a green add icon, and outgoing ones show a waiting icon without tint.
            LegacyContact.ContactState contactState = contact.getContactState();
            if (contactState == null) {
                // do nothing
            } else {
                switch (contactState) {
                    case CONFIRMED:
                        statusImage.setVisibility(View.GONE);
                        break;
                    case PENDING_INCOMING:
                        statusImage.setImageResource(R.drawable.ic_person_add_black_24dp);
                        statusImage.setColorFilter(ContextCompat.getColor(statusImage.getContext(), R.color.mdb_ci_green_darkest), PorterDuff.Mode.SRC_ATOP);
                        statusImage.setVisibility(View.VISIBLE);

                        break;
                    case PENDING_OUTGOING:
                        statusImage.setImageResource(R.drawable.ic_person_waiting_grey600_24dp);
                        // Clears the green tint that a recycled row may still carry from an
                        // incoming-request binding.
                        statusImage.clearColorFilter();
                        statusImage.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // Disabling works through both the overlay and an unclickable row, and the click handler
        // checks isDisabled again.
        boolean isDisabled = isDisabled(contact);
        holder.vDisabledOverlay.setVisibility(isDisabled ? View.VISIBLE : View.INVISIBLE);
        holder.vRoot.setClickable(!isDisabled);

    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    /**
     * Replaces the list and redraws every row. Selected contacts and disabled ids stay as they
     * were.
     */
    public void setContacts(List<LegacyContact> contacts) {
        mContacts = contacts;
        if (mContacts == null) {
            mContacts = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * True when the contact's uuid equals any of the disabled ids.
     */
    private boolean isDisabled(LegacyContact contact) {
        for (String disabledId : mDisabledContactIds) {
            if (contact.getUuid().equals(disabledId)) {
                return true;
            }
        }
        return false;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        View vRoot;
        AvatarView vAvatarImage;
        TextView vContactName;
        ImageView vContactStatus;
        View vDisabledOverlay;

        public ContactViewHolder(View itemView) {
            super(itemView);

            vRoot = itemView;

            vAvatarImage = itemView.findViewById(R.id.avatar);
            vContactName = itemView.findViewById(R.id.txt_app_label);
            vContactStatus = itemView.findViewById(R.id.img_contact_status);
            vDisabledOverlay = itemView.findViewById(R.id.disabled_overlay);

            itemView.setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                // Ignores a missing position, or a position past the end after the list has shrunk.
                if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= mContacts.size()) {
                    return;
                }

                LegacyContact contact = mContacts.get(adapterPosition);
                if (contact == null || isDisabled(contact)) {
                    return;
                }

                // The toggle runs in order: change the set, report selected or unselected, redraw
                // the row, then report the full selection.
                if (isMultiSelectAllowed()) {
                    if (mSelectedContacts.contains(contact)) {
                        mSelectedContacts.remove(contact);
                        if (mContactSelectedListener != null) {
                            mContactSelectedListener.onContactUnselected(contact);
                        }
                    } else {
                        mSelectedContacts.add(contact);
                        if (mContactSelectedListener != null) {
                            mContactSelectedListener.onContactSelected(contact);
                        }
                    }
                    notifyItemChanged(adapterPosition);
                    if (mContactSelectedListener != null) {
                        // The listener gets a new list built from the set, in the set's iteration
                        // order rather than the order of taps.
                        mContactSelectedListener.onSelectedContactsChanged(Arrays.asList(mSelectedContacts.toArray(new LegacyContact[mSelectedContacts.size()])));
                    }
                } else {
                    if (mContactClickedListener != null) {
                        mContactClickedListener.onContactClicked(contact);
                    }
                }
            });
        }
    }
}
