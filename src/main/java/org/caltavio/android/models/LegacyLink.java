/*
 * Sugar ORM entity for a link that implements IContentElement, built either from a sync response
 * item or from the newer Link model. apply copies a LINK item's id, version, removed flag and any
 * non-null attributes. updateFrom applies an item only when its version is no older than the
 * stored one, then saves the record. save, update and delete skip Sugar's own storage: they map
 * the record to a Link through mapToLink and hand it to the bridge content data source from the
 * app component. getAttributes builds the JSON for the link, and the static mappers convert
 * between the two models.
 */
package org.caltavio.android.models;

import android.text.TextUtils;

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
import org.caltavio.data.model.Link;

/**
 * Sugar record for the LINK table, kept so legacy callers still work.
 */
@Table(name="LINK")
@Deprecated
public class LegacyLink extends SugarRecord implements IContentElement {
    /**
     * This is a unique column for Sugar, and equals and hashCode also key on uuid together with
     * version.
     */
    @Unique
    private String uuid;
    private long version;
    private String name;
    private String url;
    private String thumbnailUrl;
    private boolean removed;
    private boolean shared;
    private long updatedAt;
    private long clientCreatedAt;
    /**
     * This field is not persisted. It is filled in through setSharedBy, and collection rows read
     * it for the sharer's avatar.
     */
    @Ignore
    private LegacyContact sharedBy;

    // Required for Sugar ORM
    public LegacyLink() {
        // The creation time defaults to now, and apply or mapToLegacyLink may overwrite it.
        this.clientCreatedAt = System.currentTimeMillis();
    }

    /**
     * A null item, or one of another type, leaves every field at its default. That includes
     * clientCreatedAt at 0, because this constructor does not set it.
     */
    public LegacyLink(SyncResponseItem object) {
        if (object != null && object.getType() == ItemType.LINK) {
            apply(object);
        }
    }

    private void apply(SyncResponseItem object) {
        // The id, version and removed flag are copied unconditionally, unlike the attributes
        // below.
        this.setUuid(object.getID());
        this.setVersion(object.getVersion());
        this.setRemoved(object.isRemoved());

        // An updatedAt of 0 or less keeps the previous value.
        if (object.getUpdatedAt() > 0) {
            this.setUpdatedAt(object.getUpdatedAt());
        }

        Attributes attributes = object.getAttributes();
        if (attributes != null) {
            // Only a positive creation time replaces the current one. For example, a 0 from the
            // server keeps the value set at construction.
            if (attributes.getClientCreatedAt() != null && attributes.getClientCreatedAt() > 0) {
                this.clientCreatedAt = attributes.getClientCreatedAt();
            }
            // Null attributes keep their existing values, so a partial item changes only the
            // fields it carries.
            if (attributes.getName() != null) {
                this.setName(attributes.getName());
            }
            if (attributes.getUrl() != null) {
                this.setUrl(attributes.getUrl());
            }
            if (attributes.getThumbnailUrl() != null) {
                this.setThumbnailUrl(attributes.getThumbnailUrl());
            }
            if (attributes.isShared() != null) {
                this.setShared(attributes.isShared());
            }
        }
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public boolean isRemoved() {
        return removed;
    }

    @Override
    public void setRemoved(boolean removed) {
        this.removed = removed;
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
    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public long getClientCreatedAt() {
        return clientCreatedAt;
    }

    @Override
    public LegacyContact getSharedBy() {
        return sharedBy;
    }

    @Override
    public void setSharedBy(LegacyContact contact) {
        this.sharedBy = contact;
    }

    @Override
    public ItemType getObjectType() {
        return ItemType.LINK;
    }

    @Override
    public JSONObject getAttributes() {
        JSONObject obj = new JSONObject();
        try {
            // Milliseconds go out as seconds, as for articles.
            obj.put("client_created_at", (this.getClientCreatedAt() > 0 ? (this.getClientCreatedAt() / 1000L) : 0));
            // JSONObject.put with a null value removes the key, so a null name or url is left out
            // of the attributes.
            obj.put("name", this.getName());
            obj.put("url", this.getUrl());
            obj.put("shared", this.isShared());
        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void updateFrom(SyncResponseItem object) {
        // Applied and saved only when the incoming version is at least the current one.
        if (object != null && object.getType() == ItemType.LINK && object.getVersion() >= this.getVersion()) {
            apply(object);
            // save writes through the bridge data source, not into the Sugar table.
            this.save();
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final LegacyLink that = (LegacyLink) o;
        // Two links with the same uuid but different versions are not equal.
        if (version != that.version) return false;
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        int result = uuid != null ? uuid.hashCode() : 0;
        // The 64-bit version is folded into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (version ^ (version >>> 32));
        return result;
    }

    @Override
    public long save() {
        // Returns -1 instead of a row id, since nothing goes into the Sugar table.
        Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource().save(mapToLink(this));
        return -1;
    }

    @Override
    public long update() {
        // Like save, update writes the mapped Link through the data source.
        Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource().save(mapToLink(this));
        return -1;
    }

    @Override
    public boolean delete() {
        // Reports true whatever the data source does.
        Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource().remove(mapToLink(this));
        return true;
    }

    //region mapper

    /**
     * Null name and URLs become "", since the Kotlin model's strings are non-null.
     */
    public static Link mapToLink(final LegacyLink legacyLink) {
        // The arguments are positional, so their order must match the Link constructor's
        // parameters.
        return new Link(
                legacyLink.getUuid(),
                legacyLink.isShared(),
                legacyLink.isRemoved(),
                legacyLink.getVersion(),
                legacyLink.getClientCreatedAt(),
                legacyLink.getUpdatedAt(),
                TextUtils.isEmpty(legacyLink.getName()) ? "" : legacyLink.getName(),
                TextUtils.isEmpty(legacyLink.getUrl()) ? "" : legacyLink.getUrl(),
                TextUtils.isEmpty(legacyLink.getThumbnailUrl()) ? "" : legacyLink.getThumbnailUrl()
        );
    }

    /**
     * Fields are copied directly, without the setters. sharedBy stays null, and clientCreatedAt
     * takes the Link's createdAt in place of the construction-time default.
     */
    public static LegacyLink mapToLegacyLink(final Link link) {
        final LegacyLink legacyLink = new LegacyLink();
        legacyLink.uuid = link.getId();
        legacyLink.name = link.getName();
        legacyLink.version = link.getVersion();
        legacyLink.updatedAt = link.getUpdatedAt();
        legacyLink.removed = link.getRemoved();
        legacyLink.clientCreatedAt = link.getCreatedAt();
        legacyLink.shared = link.getShared();
        legacyLink.url = link.getUrl();
        legacyLink.thumbnailUrl = link.getThumbnailUrl();
        return legacyLink;
    }

    public static List<Link> mapToLinks(final Collection<? extends LegacyLink> legacyLinks) {
        // The result keeps the input's iteration order, and an empty collection gives an empty
        // list.
        final List<Link> links = new ArrayList<>();
        for (final LegacyLink l : legacyLinks) {
            links.add(mapToLink(l));
        }
        return links;
    }
    //endregion
}
