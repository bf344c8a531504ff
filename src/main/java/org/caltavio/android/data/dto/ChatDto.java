package org.caltavio.android.data.dto;

import androidx.core.util.Pair;

import java.util.Date;
import java.util.List;

import org.caltavio.android.models.LegacyContact;

/**
 * One row of the chat list. avatars holds (avatar url, online state) of up to two partners.
 */
public class ChatDto {
    public String chatId;
    public String currentUserId;
    public String name;
    public String lastMessage;
    public boolean bot;
    public boolean group;
    public boolean unread;
    public Date date;
    public int unreadCount;
    public List<Pair<String, LegacyContact.OnlineState>> avatars;
}
