/*
 * Legacy folder record that is filled from sync response items and converted to and from the
 * Folder data model, with its storage sent through the bridge content data source instead of
 * Sugar's own table. The sync constructor and updateFrom copy the id, version, removed flag,
 * timestamp and name out of a SyncResponseItem. save, update and delete each convert the object
 * with mapToFolder and hand the result to the bridge data source. Fields marked @Ignore are left
 * out of Sugar's columns; mapToFolder carries the shared flag and clientCreatedAt into Folder but
 * has no slot for sharedBy.
 */
package org.caltavio.android.models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.data.model.Folder;

@Deprecated
@Table(name = "FOLDER")
public class LegacyFolder extends SugarRecord implements IContentElement {
    /**
     * Declared unique for the FOLDER table, and paired with version in equals and hashCode.
     */
    @Unique
    private String uuid;

    private long version;

    private long updatedAt;

    private String name;

    private boolean removed;

    @Ignore
    private LegacyContact sharedBy;

    @Ignore
    private boolean shared;

    /**
     * Only the no-argument constructor sets this to the current time. The sync constructor does
     * not chain to it, so this stays 0 there, and mapToLegacyFolder replaces it with the folder's
     * createdAt.
     */
    @Ignore
    private long clientCreatedAt;

    public LegacyFolder() {
        this.clientCreatedAt = System.currentTimeMillis();
    }

    /**
     * Copies values only when the item is typed FOLDER; a null item or any other type leaves a
     * blank object with version 0. A non-positive updatedAt and a null name are skipped, so those
     * fields keep their defaults.
     */
    public LegacyFolder(SyncResponseItem item) {
        if (null != item && null != item.getType() && item.getType() == ItemType.FOLDER) {
            setUuid(item.getID());
            setVersion(item.getVersion());
            setRemoved(item.isRemoved());
            if (item.getUpdatedAt() != 0 && item.getUpdatedAt() > 0) {
                setUpdatedAt(item.getUpdatedAt());
            }

            // ATTRIBUTES
            Attributes attrs = item.getAttributes();
            if (null != attrs && null != attrs.getName()) {
                setName(attrs.getName());
            }
        }
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isRemoved() {
        return removed;
    }

    @Override
    public boolean isShared() {
        return shared;
    }

    @Override
    public void setShared(boolean shared) {
        this.shared = shared;
    }

    @Override
    public long getClientCreatedAt() {
        return this.clientCreatedAt;
    }

    @Override
    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    @Override
    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public ItemType getObjectType() {
        return ItemType.FOLDER;
    }

    @Override
    public LegacyContact getSharedBy() {
        return sharedBy;
    }

    @Override
    public void setSharedBy(LegacyContact sharedBy) {
        this.sharedBy = sharedBy;
    }

    /**
     * Only the name is sent. org.json drops a key whose value is null, so a folder with no name
     * yields an empty object.
     */
    @Override
    public JSONObject getAttributes() {
        JSONObject jsonAttributes = new JSONObject();

        try {
            jsonAttributes.put("name", getName());
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        return jsonAttributes;
    }

    /**
     * Applies the item only when its version is strictly newer, then saves. With a stored version
     * of 5, an item at 5 changes nothing and is not saved, while one at 6 overwrites the fields
     * and calls save. A null name in the attributes keeps the current name.
     */
    @Override
    public void updateFrom(SyncResponseItem item) {
        if (null != item && null != item.getType() && item.getType() == ItemType.FOLDER) {
            if (item.getVersion() > getVersion()) {
                setUuid(item.getID());
                setVersion(item.getVersion());
                setRemoved(item.isRemoved());

                if (item.getUpdatedAt() != 0 && item.getUpdatedAt() > 0) {
                    setUpdatedAt(item.getUpdatedAt());
                }

                // ATTRIBUTES
                Attributes attrs = item.getAttributes();
                if (null != attrs && null != attrs.getName()) {
                    setName(attrs.getName());
                }

                save();
            }
        }
    }

    /**
     * Equal only when both uuid and version match, so the same folder at versions 3 and 4 compares
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LegacyFolder folder = (LegacyFolder) o;

        if (version != folder.version) return false;
        return uuid != null ? uuid.equals(folder.uuid) : folder.uuid == null;

    }

    @Override
    public int hashCode() {
        int result = uuid != null ? uuid.hashCode() : 0;
        // Folds the 64-bit version into an int by XOR-ing its high and low halves, which keeps the
        // hash consistent with equals.
        result = 31 * result + (int) (version ^ (version >>> 32));
        return result;
    }

    /**
     * Writes the mapped Folder through the bridge data source rather than SugarRecord's storage;
     * the return value is always -1, not a row id.
     */
    @Override
    public long save() {
        Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource().save(mapToFolder(this));
        return -1;
    }

    /**
     * Does the same bridge save as save, so insert and update are not told apart here.
     */
    @Override
    public long update() {
        Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource().save(mapToFolder(this));
        return -1;
    }

    /**
     * Removes the mapped Folder through the bridge and reports true whatever the data source did.
     */
    @Override
    public boolean delete() {
        Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource().remove(mapToFolder(this));
        return true;
    }


    /**
     * Reads the private fields directly, and sharedBy has no counterpart in Folder, so it is
     * dropped.
     */
    public static Folder mapToFolder(LegacyFolder legacyFolder) {
        return new Folder(
                legacyFolder.uuid,
                legacyFolder.shared,
                legacyFolder.removed,
                legacyFolder.version,
                legacyFolder.clientCreatedAt,
                legacyFolder.updatedAt,
                legacyFolder.name
        );
    }

    /**
     * The constructor stamps the current time, which is then overwritten by the folder's
     * createdAt; sharedBy stays null.
     */
    public static LegacyFolder mapToLegacyFolder(Folder folder) {
        LegacyFolder legacyFolder = new LegacyFolder();

        legacyFolder.uuid = folder.getId();
        legacyFolder.name = folder.getName();
        legacyFolder.version = folder.getVersion();
        legacyFolder.updatedAt = folder.getUpdatedAt();
        legacyFolder.removed = folder.getRemoved();
        legacyFolder.clientCreatedAt = folder.getCreatedAt();
        legacyFolder.shared = folder.getShared();

        return legacyFolder;
    }

    /**
     * Elements must be non-null because mapToFolder reads their fields; the result keeps the
     * input's iteration order.
     */
    public static List<Folder> mapToFolders(Collection<? extends LegacyFolder> legacyFolders) {
        List<Folder> folders = new ArrayList<>();

        for (LegacyFolder legacyFolder : legacyFolders) {
            folders.add(mapToFolder(legacyFolder));
        }

        return folders;
    }

    public static List<LegacyFolder> mapToLegacyFolders(List<Folder> folders) {
        List<LegacyFolder> legacyFolders = new ArrayList<>();

        for (Folder folder : folders) {
            legacyFolders.add(mapToLegacyFolder(folder));
        }

        return legacyFolders;
    }
}
