/*
 * Kinds of content item, with Gson wire names and a one-to-one mapping to CaltavioContentType that
 * throws on values it does not handle.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.caltavio.data.model.CaltavioContentType;

public enum ItemType {
    @SerializedName("article")
    ARTICLE,
    @SerializedName("document")
    DOCUMENT,
    @SerializedName("link")
    LINK,
    @SerializedName("folder")
    FOLDER,
    @SerializedName("folder_content")
    FOLDER_CONTENT;

    /**
     * Gives the same text as each constant's SerializedName, e.g. FOLDER_CONTENT becomes
     * "folder_content".
     */
    public String asString() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static ItemType fromCaltavioContentType(CaltavioContentType type) {
        ItemType result;
        // A null type throws NullPointerException at the switch.
        switch (type) {
            case ARTICLE:
                result = ARTICLE;
                break;
            case DOCUMENT:
                result = DOCUMENT;
                break;
            case LINK:
                result = LINK;
                break;
            case FOLDER:
                result = FOLDER;
                break;
            case FOLDER_CONTENT:
                result = FOLDER_CONTENT;
                break;
            // Any CaltavioContentType without a case here is rejected instead of mapped.
            default:
                throw new IllegalArgumentException("Type: " + type.name() + " is not supported");
        }
        return result;
    }

    public CaltavioContentType toCaltavioContentType() {
        CaltavioContentType result;
        switch (this) {
            case ARTICLE:
                result = CaltavioContentType.ARTICLE;
                break;
            case DOCUMENT:
                result = CaltavioContentType.DOCUMENT;
                break;
            case LINK:
                result = CaltavioContentType.LINK;
                break;
            case FOLDER:
                result = CaltavioContentType.FOLDER;
                break;
            case FOLDER_CONTENT:
                result = CaltavioContentType.FOLDER_CONTENT;
                break;
            // Every current constant has a case, so this is reached only if a new constant is
            // added without a mapping.
            default:
                throw new IllegalArgumentException("Type: " + this.name() + " is not supported");
        }
        return result;
    }
}
