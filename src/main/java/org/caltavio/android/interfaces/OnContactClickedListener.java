/*
 * Single callback that receives the contact object the user clicked.
 */
package org.caltavio.android.interfaces;

import org.caltavio.android.models.LegacyContact;

public interface OnContactClickedListener {
    void onContactClicked(LegacyContact contact);
}
