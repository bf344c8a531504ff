package org.caltavio.android.data.dto;

import org.caltavio.android.models.ItemType;

/**
 * Kinds of rows in the collection lists: the content kinds plus section headers.
 */
public enum CollectionItemType {
    ARTICLE, DOCUMENT, LINK, FOLDER, HEADER;

    /**
     * HEADER has no content element type and gives null.
     */
    public ItemType getContentElementType() {
        switch (this) {
            case ARTICLE:
                return ItemType.ARTICLE;
            case DOCUMENT:
                return ItemType.DOCUMENT;
            case LINK:
                return ItemType.LINK;
            case FOLDER:
                return ItemType.FOLDER;
            default:
                return null;
        }
    }

    /**
     * Types without a collection row (folder content) and null give null.
     */
    public static CollectionItemType fromItemType(ItemType type) {
        if (type != null) {
            switch (type) {
                case ARTICLE:
                    return ARTICLE;
                case DOCUMENT:
                    return DOCUMENT;
                case LINK:
                    return LINK;
                case FOLDER:
                    return FOLDER;
            }
        }
        return null;
    }
}
