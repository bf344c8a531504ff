/*
 * Single callback that receives the conversation object the user clicked.
 */
package org.caltavio.android.interfaces;

import org.caltavio.android.models.LegacyConversation;

public interface OnConversationClickedListener {
    void onConversationClicked(LegacyConversation conversation);
}
