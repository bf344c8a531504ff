/*
 * Stores one conflict reported by sync in the older model and converts it to and from the data
 * layer's Conflict. The class extends SugarRecord under the table name CONFLICT_ITEM. Its save and
 * delete overrides, however, hand the mapped Conflict to the bridge conflict data source instead
 * of calling the SugarRecord versions. mapToConflict and mapToLegacyConflict translate a null
 * updatedAt to 0 and back.
 */
package org.caltavio.android.models;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.data.model.Conflict;

@Deprecated
@Table(name = "CONFLICT_ITEM")
public class LegacyConflictItem extends SugarRecord {
    private String uuid;
    private Long version;
    private Long updatedAt;
    private ItemType itemType;
    private Boolean removed;
    private String name;
    private String articleContent;
    private String url;

    public LegacyConflictItem() {
        super();
    }

    /**
     * Copies values only when the response item is non-null, has a type and has status CONFLICT;
     * for any other item, every field stays null. Name, article content and url also stay null
     * when the item carries no attributes.
     */
    public LegacyConflictItem(SyncResponseItem responseItem) {
        super();
        if (responseItem != null && responseItem.getType() != null
                && responseItem.getStatus() == SyncStatus.CONFLICT) {
            setUuid(responseItem.getID());
            setVersion(responseItem.getVersion());
            setUpdatedAt(responseItem.getUpdatedAt());
            setItemType(responseItem.getType());
            setRemoved(responseItem.isRemoved());
            if (responseItem.getAttributes() != null) {
                setName(responseItem.getAttributes().getName());
                setArticleContent(responseItem.getAttributes().getContentHtml());
                setUrl(responseItem.getAttributes().getUrl());
            }
        }
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public Boolean isRemoved() {
        return removed;
    }

    public void setRemoved(Boolean removed) {
        this.removed = removed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public long save() {
        // super.save is not called, so nothing is written through SugarRecord, and the return
        // value is -1 whatever the bridge does.
        Caltavio.getAppComponent().dataComponent().getBridgeConflictDataSource().save(
                mapToConflict(this));
        return -1;
    }

    @Override
    public boolean delete() {
        // Removes the mapped conflict through the bridge and returns false regardless of the
        // outcome. super.delete is not called.
        Caltavio.getAppComponent().dataComponent().getBridgeConflictDataSource().remove(
                mapToConflict(this));
        return false;
    }

    /**
     * itemType must be set, or toCaltavioContentType throws.
     */
    public static Conflict mapToConflict(LegacyConflictItem legacyConflictItem) {
        // A null updatedAt becomes 0 here, and mapToLegacyConflict turns 0 back into null, so null
        // survives a round trip. A stored time of exactly 0 also comes back as null.
        final Long updatedAt = legacyConflictItem.getUpdatedAt() == null ? 0
                : legacyConflictItem.getUpdatedAt();
        return new Conflict(
                legacyConflictItem.getUuid(),
                legacyConflictItem.itemType.toCaltavioContentType(),
                legacyConflictItem.getName(),
                legacyConflictItem.getArticleContent(),
                legacyConflictItem.getUrl(),
                legacyConflictItem.isRemoved(),
                legacyConflictItem.getVersion(),
                updatedAt
        );
    }

    /**
     * Maps each item in iteration order into a new list. An empty collection gives an empty list.
     */
    public static List<Conflict> mapToConflicts(Collection<? extends LegacyConflictItem>
                                                        legacyConflictItems) {
        List<Conflict> conflicts = new ArrayList<>();
        for (LegacyConflictItem legacyConflictItem : legacyConflictItems) {
            conflicts.add(mapToConflict(legacyConflictItem));
        }
        return conflicts;
    }

    /**
     * Builds the object only through the no-arg constructor and setters. The SugarRecord id is not
     * set here.
     */
    public static LegacyConflictItem mapToLegacyConflict(Conflict conflict) {
        final Long updatedAt = conflict.getUpdatedAt() == 0 ? null : conflict.getUpdatedAt();
        LegacyConflictItem legacyConflictItem = new LegacyConflictItem();
        legacyConflictItem.setUuid(conflict.getId());
        legacyConflictItem.setItemType(ItemType.fromCaltavioContentType(conflict.getContentType()));
        legacyConflictItem.setName(conflict.getName());
        legacyConflictItem.setArticleContent(conflict.getArticleContent());
        legacyConflictItem.setUrl(conflict.getUrl());
        legacyConflictItem.setRemoved(conflict.getRemoved());
        legacyConflictItem.setVersion(conflict.getVersion());
        legacyConflictItem.setUpdatedAt(updatedAt);
        return legacyConflictItem;
    }

    /**
     * Keeps the order of the input list, and an empty list gives an empty list.
     */
    public static List<LegacyConflictItem> mapToLegacyConflicts(List<Conflict> conflictItems) {
        List<LegacyConflictItem> legacyConflictItems = new ArrayList<>();
        for (Conflict conflictItem : conflictItems) {
            legacyConflictItems.add(mapToLegacyConflict(conflictItem));
        }
        return legacyConflictItems;
    }
}
