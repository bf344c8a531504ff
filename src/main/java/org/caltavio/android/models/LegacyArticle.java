/*
 * Legacy article model that keeps the Sugar ORM record shape but sends save, update and delete to
 * the bridge content data source as Article objects. It is built from, or refreshed by, a sync
 * response item, and getAttributes turns it into the JSON attributes for sync. The static mappers
 * convert between this class and Article in both directions, singly or for whole collections.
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
import org.caltavio.data.model.Article;

@Table(name="ARTICLE")
@Deprecated
public class LegacyArticle extends SugarRecord implements IContentElement {
    @Unique
    private String uuid;
    private long version;
    private String name;
    private String contentHtml;
    private boolean removed;
    private boolean shared;
    private long updatedAt;
    private long clientCreatedAt;
    @Ignore
    private LegacyContact sharedBy;

    // Required for Sugar ORM
    public LegacyArticle() {
        // Every new instance is stamped with the current time in milliseconds. A sync value or
        // mapToLegacyArticle may replace it later.
        this.clientCreatedAt = System.currentTimeMillis();
    }

    /**
     * Fields are filled only for ARTICLE items; any other input leaves a blank article with a
     * fresh timestamp. Unlike updateFrom, this constructor does not save.
     */
    public LegacyArticle(SyncResponseItem object) {
        if (object != null && object.getType() != null &&
                object.getType() == ItemType.ARTICLE) {
            this.setUuid(object.getID());
            this.setVersion(object.getVersion());
            this.setRemoved(object.isRemoved());

            // Only positive timestamps replace the current value, so 0 or a negative value keeps
            // what is already there.
            if (object.getUpdatedAt() != 0 && object.getUpdatedAt() > 0) {
                this.setUpdatedAt(object.getUpdatedAt());
            }

            Attributes attributes = object.getAttributes();
            if (attributes != null) {
                // The creation time is replaced only by a positive value that differs from the
                // local one.
                if (attributes.getClientCreatedAt() != 0 && attributes.getClientCreatedAt() > 0
                        && attributes.getClientCreatedAt() != this.clientCreatedAt) {
                    this.clientCreatedAt = attributes.getClientCreatedAt();
                }

                // Null attributes are treated as absent, so a partial payload keeps the local
                // values.
                if (attributes.getName() != null) {
                    this.setName(attributes.getName());
                }

                if (attributes.getContentHtml() != null) {
                    this.setContentHtml(attributes.getContentHtml());
                }

                // isShared returns a Boolean here, and null means the field was not sent.
                if (attributes.isShared() != null) {
                    this.setShared(attributes.isShared());
                }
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

    public String getContentHtml() {
        // Null content is replaced by an empty string on read, so getAttributes and mapToArticle
        // never receive null content.
        if (contentHtml == null) {
            contentHtml = "";
        }
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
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
        return ItemType.ARTICLE;
    }

    @Override
    public JSONObject getAttributes() {
        JSONObject obj = new JSONObject();

        try {
            // Converts milliseconds to whole seconds: 1700000000123 becomes 1700000000. A value
            // that is not positive is sent as 0.
            obj.put("client_created_at", (this.getClientCreatedAt() > 0 ? (this.getClientCreatedAt()/1000L) : 0));
            obj.put("content_html", this.getContentHtml());
            obj.put("name", this.getName());
            obj.put("shared", this.isShared());

        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public void updateFrom(SyncResponseItem object) {
        // Updates older than the local version are ignored and nothing is saved. An equal version
        // is applied again.
        if (object != null && object.getType() != null &&
                object.getType() == ItemType.ARTICLE && object.getVersion() >= this.getVersion()) {
            this.setUuid(object.getID());
            this.setVersion(object.getVersion());
            this.setRemoved(object.isRemoved());

            if (object.getUpdatedAt() != 0 && object.getUpdatedAt() > 0) {
                this.setUpdatedAt(object.getUpdatedAt());
            }

            Attributes attributes = object.getAttributes();
            if (attributes != null) {
                if (attributes.getClientCreatedAt() != 0 && attributes.getClientCreatedAt() > 0
                        && attributes.getClientCreatedAt() != this.clientCreatedAt) {
                    this.clientCreatedAt = attributes.getClientCreatedAt();
                }

                if (attributes.getName() != null) {
                    this.setName(attributes.getName());
                }

                if (attributes.getContentHtml() != null) {
                    this.setContentHtml(attributes.getContentHtml());
                }

                if (attributes.isShared() != null) {
                    this.setShared(attributes.isShared());
                }
            }
            // Persists through the overridden save below, not the Sugar table.
            this.save();
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final LegacyArticle that = (LegacyArticle) o;

        // Two instances with the same uuid but different versions are not equal.
        if (version != that.version) return false;
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;

    }

    @Override
    public int hashCode() {
        int result = uuid != null ? uuid.hashCode() : 0;
        // Folds the 64-bit version into an int, mixing its high and low halves.
        result = 31 * result + (int) (version ^ (version >>> 32));
        return result;
    }

    @Override
    public long save() {
        Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource().save(mapToArticle(this));
        // -1 is returned in place of a row id, so callers cannot use the result as a record id.
        return -1;
    }

    @Override
    public long update() {
        Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource().save(mapToArticle(this));
        return -1;
    }

    @Override
    public boolean delete() {
        Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource().remove(mapToArticle(this));
        // Returns true whatever the data source does with the removal.
        return true;
    }

    //region mapper

    public static Article mapToArticle(final LegacyArticle legacyArticle) {
        // The argument order follows the Article constructor: id, shared, removed, version,
        // created, updated, name, content. Null content arrives as "" because getContentHtml is
        // used.
        return new Article(
                legacyArticle.getUuid(),
                legacyArticle.isShared(),
                legacyArticle.isRemoved(),
                legacyArticle.getVersion(),
                legacyArticle.getClientCreatedAt(),
                legacyArticle.getUpdatedAt(),
                legacyArticle.getName(),
                legacyArticle.getContentHtml()
        );
    }

    public static LegacyArticle mapToLegacyArticle(final Article article) {
        // sharedBy is left unset, and the constructor's timestamp is overwritten by the article's
        // creation time.
        final LegacyArticle legacyArticle = new LegacyArticle();
        legacyArticle.uuid = article.getId();
        legacyArticle.name = article.getName();
        legacyArticle.version = article.getVersion();
        legacyArticle.updatedAt = article.getUpdatedAt();
        legacyArticle.removed = article.getRemoved();
        legacyArticle.clientCreatedAt = article.getCreatedAt();
        legacyArticle.shared = article.getShared();
        legacyArticle.contentHtml = article.getContent();
        return legacyArticle;
    }

    public static List<Article> mapToArticles(final Collection<? extends LegacyArticle> legacyArticles) {
        final List<Article> articles = new ArrayList<>();
        // Keeps input order and returns a new list; the input must not be null.
        for (final LegacyArticle la : legacyArticles) {
            articles.add(mapToArticle(la));
        }
        return articles;
    }

    public static List<LegacyArticle> mapToLegacyArticles(final List<Article> articles) {
        final List<LegacyArticle> legacyArticles = new ArrayList<>();
        // Builds each element through mapToLegacyArticle, so none of the resulting articles has
        // sharedBy set.
        for (final Article a : articles) {
            legacyArticles.add(mapToLegacyArticle(a));
        }
        return legacyArticles;
    }
    //endregion
}
