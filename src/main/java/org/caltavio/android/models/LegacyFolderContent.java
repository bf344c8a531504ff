/*
 * Legacy record that links a parent folder to one child, which is either another folder or a
 * content item of the type held in childContentType, along with an ordinal. Values arrive from
 * SyncResponseItem objects typed FOLDER_CONTENT through the constructor or updateFrom. They go out
 * as snake_case JSON from getAttributes. They are stored by converting to FolderContent and
 * passing it to the bridge folder-content data source instead of Sugar's table. The two child id
 * fields are kept apart here but collapse into a single childId in FolderContent, with the child
 * type deciding which one is kept and which field it returns to.
 */
package org.caltavio.android.models;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.data.model.FolderContent;

@Deprecated
@Table(name = "FOLDER_CONTENT")
public class LegacyFolderContent extends SugarRecord{
    /**
     * Unique within the FOLDER_CONTENT table, and carried as the FolderContent id in both mapping
     * directions.
     */
    @Unique
    private String uuid;
    private long version;
    private long updatedAt;
    /**
     * Defaults to 0 and is overwritten from sync only when the incoming value is positive, so a 0
     * or negative ordinal from the server never replaces a stored one.
     */
    private int ordinal;
    private String parentFolderId;
    /**
     * Set for FOLDER children. When mapping back from FolderContent, childContentId is nulled in
     * that case and this field is nulled otherwise.
     */
    private String childFolderId;
    private String childContentId;
    /**
     * Chooses which child id survives mapping: FOLDER selects childFolderId, and any other value,
     * null included, selects childContentId.
     */
    private ItemType childContentType;
    private boolean removed;

    public LegacyFolderContent() { }

    /**
     * Copies values only for items typed FOLDER_CONTENT. Each attribute is applied only when
     * present (a non-null id or type, or a positive ordinal), so a sparse item leaves the rest at
     * their defaults.
     */
    public LegacyFolderContent(SyncResponseItem item) {
        if (null != item && null != item.getType() && item.getType() == ItemType.FOLDER_CONTENT) {
            setUuid(item.getID());
            setVersion(item.getVersion());
            setRemoved(item.isRemoved());
            if (item.getUpdatedAt() != 0 && item.getUpdatedAt() > 0) {
                setUpdatedAt(item.getUpdatedAt());
            }

            // ATTRIBUTES
            Attributes attrs = item.getAttributes();
            if (null != attrs) {
                if (null != attrs.getParentFolderId()) {
                    setParentFolderId(attrs.getParentFolderId());
                }
                if (null != attrs.getChildContentId()) {
                    setChildContentId(attrs.getChildContentId());
                }
                if (null != attrs.getChildFolderId()) {
                    setChildFolderId(attrs.getChildFolderId());
                }
                if (null != attrs.getChildContentType()) {
                    setChildContentType(attrs.getChildContentType());
                }
                if (attrs.getOrdinal() > 0) {
                    setOrdinal(attrs.getOrdinal());
                }
            }
        }
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String getChildFolderId() {
        return childFolderId;
    }

    public void setChildFolderId(String childFolderId) {
        this.childFolderId = childFolderId;
    }

    public String getChildContentId() {
        return childContentId;
    }

    public void setChildContentId(String contentId) {
        this.childContentId = contentId;
    }

    public ItemType getChildContentType() {
        return this.childContentType;
    }

    public void setChildContentType(ItemType childContentType) {
        this.childContentType = childContentType;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    /**
     * org.json removes keys whose value is null, so absent ids produce no key. child_content_type
     * is skipped explicitly when null because asString needs an instance, while ordinal is always
     * written, as 0 if it was never set.
     */
    public JSONObject getAttributes() {
        JSONObject jsonAttributes = new JSONObject();

        try {
            jsonAttributes.put("parent_folder_id", getParentFolderId());
            jsonAttributes.put("child_folder_id", getChildFolderId());
            jsonAttributes.put("child_content_id", getChildContentId());
            if(getChildContentType() != null) {
                jsonAttributes.put("child_content_type", getChildContentType().asString());
            }
            jsonAttributes.put("ordinal", getOrdinal());
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        return jsonAttributes;
    }

    /**
     * Only a strictly higher version rewrites the fields and calls save: 7 over a stored 6
     * applies, while 6 or lower is ignored with no save. Attributes missing from the item keep
     * their current values rather than being cleared.
     */
    public void updateFrom(SyncResponseItem item) {
        if (null != item && null != item.getType() && item.getType() == ItemType.FOLDER_CONTENT) {
            if (item.getVersion() > getVersion()) {
                setUuid(item.getID());
                setVersion(item.getVersion());
                setRemoved(item.isRemoved());
                if (item.getUpdatedAt() != 0 && item.getUpdatedAt() > 0) {
                    setUpdatedAt(item.getUpdatedAt());
                }

                // ATTRIBUTES
                Attributes attrs = item.getAttributes();
                if (null != attrs) {
                    if (null != attrs.getParentFolderId()) {
                        setParentFolderId(attrs.getParentFolderId());
                    }
                    if (null != attrs.getChildContentId()) {
                        setChildContentId(attrs.getChildContentId());
                    }
                    if (null != attrs.getChildFolderId()) {
                        setChildFolderId(attrs.getChildFolderId());
                    }
                    if (null != attrs.getChildContentType()) {
                        setChildContentType(attrs.getChildContentType());
                    }
                    if (attrs.getOrdinal() > 0) {
                        setOrdinal(attrs.getOrdinal());
                    }
                }

                save();
            }
        }
    }

    /**
     * Stores the mapped FolderContent through the bridge folder-content data source; the return
     * value is always -1 rather than a row id.
     */
    @Override
    public long save() {
        Caltavio.getAppComponent().dataComponent().getBridgeFolderContentDataSource().save(mapToFolderContent(this));
        return -1;
    }

    /**
     * Removes the mapped FolderContent through the bridge and returns true without checking the
     * outcome.
     */
    @Override
    public boolean delete() {
        Caltavio.getAppComponent().dataComponent().getBridgeFolderContentDataSource().remove(mapToFolderContent(this));
        return true;
    }

    /**
     * A null childContentType counts as not a folder.
     */
    private boolean isFolder() {
        return this.childContentType == ItemType.FOLDER;
    }


    /**
     * Only one child id survives: childFolderId for FOLDER, otherwise childContentId.
     * childContentType must be non-null, since toCaltavioContentType is called on it.
     */
    public static FolderContent mapToFolderContent(LegacyFolderContent legacyFolderContent) {
        // For example, a FOLDER child with childFolderId "f1" and childContentId "c9" maps with
        // childId "f1", and "c9" is not carried over.
        final String childId;

        if (legacyFolderContent.isFolder()) {
            childId = legacyFolderContent.childFolderId;
        } else {
            childId = legacyFolderContent.childContentId;
        }

        return new FolderContent(
                legacyFolderContent.uuid,
                legacyFolderContent.removed,
                legacyFolderContent.version,
                legacyFolderContent.updatedAt,
                legacyFolderContent.ordinal,
                legacyFolderContent.parentFolderId,
                childId,
                legacyFolderContent.childContentType.toCaltavioContentType()
        );
    }

    /**
     * Splits FolderContent's single childId back into the matching field using
     * folderContent.isFolder(), and clears the other, so the result holds just one child id. The
     * type is converted back with ItemType.fromCaltavioContentType.
     */
    public static LegacyFolderContent mapToLegacyFolderContent(FolderContent folderContent) {
        LegacyFolderContent legacyFolderContent = new LegacyFolderContent();

        legacyFolderContent.uuid = folderContent.getId();
        legacyFolderContent.removed = folderContent.getRemoved();
        legacyFolderContent.version = folderContent.getVersion();
        legacyFolderContent.updatedAt = folderContent.getUpdatedAt();
        legacyFolderContent.ordinal = folderContent.getOrdinal();
        legacyFolderContent.parentFolderId = folderContent.getParentFolderId();

        if(folderContent.isFolder()){
            legacyFolderContent.childFolderId = folderContent.getChildId();
            legacyFolderContent.childContentId = null;
        } else {
            legacyFolderContent.childContentId = folderContent.getChildId();
            legacyFolderContent.childFolderId = null;
        }

        legacyFolderContent.childContentType = ItemType.fromCaltavioContentType(folderContent.getChildContentType());

        return legacyFolderContent;
    }

    /**
     * Maps each element in iteration order, and inherits mapToFolderContent's requirement of a
     * non-null childContentType for every element.
     */
    public static List<FolderContent> mapToFolderContents(Collection<? extends LegacyFolderContent> legacyFolderContents) {
        List<FolderContent> folderContents = new ArrayList<>();

        for (LegacyFolderContent legacyFolderContent : legacyFolderContents) {
            folderContents.add(mapToFolderContent(legacyFolderContent));
        }

        return folderContents;
    }

    /**
     * Builds fresh, unsaved records in list order.
     */
    public static List<LegacyFolderContent> mapToLegacyFolderContents(List<FolderContent> folderContents) {
        List<LegacyFolderContent> legacyFolderContents = new ArrayList<>();

        for (FolderContent folderContent : folderContents) {
            legacyFolderContents.add(mapToLegacyFolderContent(folderContent));
        }

        return legacyFolderContents;
    }
}
