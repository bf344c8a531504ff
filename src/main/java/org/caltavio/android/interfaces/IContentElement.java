/*
 * Common view of a library item such as a link, article or document. It covers identity, item
 * type, name, version, timestamps, a removal flag, sharing state and raw JSON attributes. save
 * returns a long, and updateFrom applies a SyncResponseItem to the item.
 */
package org.caltavio.android.interfaces;

import org.json.JSONObject;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.SyncResponseItem;

public interface IContentElement {
    String getUuid();

    ItemType getObjectType();

    String getName();

    long getVersion();

    long getUpdatedAt();

    long getClientCreatedAt();

    boolean isRemoved();

    JSONObject getAttributes();

    boolean isShared();

    void setShared(boolean shared);

    LegacyContact getSharedBy();

    void setSharedBy(LegacyContact sharedBy);

    long save();

    void updateFrom(SyncResponseItem item);

    void setUuid(String uuid);

    void setName(String name);

    void setVersion(long version);

    void setRemoved(boolean removed);
}
