package org.caltavio.android.interfaces;

import java.util.List;

import org.caltavio.android.models.LegacyContact;

/**
 * Interface to notify implementers that the user
 * has changed contact selections. Implementers
 * can use the provided methods to appropriately display or
 * relay information to the user.
 */

public interface OnContactSelectedListener {
    void onContactSelected(LegacyContact contact);

    void onContactUnselected(LegacyContact contact);

    /**
     * Receives the whole current selection rather than only the contact that changed, so
     * implementers can redraw from this list alone.
     */
    void onSelectedContactsChanged(List<LegacyContact> selectedContacts);
}
