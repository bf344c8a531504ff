package org.caltavio.android.data.dto;

import org.caltavio.android.models.LegacyContact;

/**
 * What an AvatarView shows: the image url and the online ring.
 */
public class AvatarDto {
    public String url;
    public LegacyContact.OnlineState onlineState;
}
