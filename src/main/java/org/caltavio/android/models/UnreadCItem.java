/*
 * Chat list entry that carries only a count of unread messages.
 */
package org.caltavio.android.models;

public class UnreadCItem extends CItem {
    public int unreadMessages;

    public UnreadCItem(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }
}
