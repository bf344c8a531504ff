/*
 * View item for a selectable list that mixes content entries, contacts and placeholder rows, with
 * a nested enum that converts its kinds to and from ItemType.
 */
package org.caltavio.android.models;

public class MRVItem {
    public String uuid;
    public String text;
    public String thumbnailUrl;
    public MRVItemType type;
    public boolean selected = false;
    public int icon;
    public String contactName;
    public String contactDesc1;
    public String contactDesc2;
    public String sharedByUrl;
    public String btnLeft;
    public String btnRight;
    public int secondaryIcon;
    public long createdAt;

    /**
     * Compares only uuid, text and selected, so toggling selection makes an item unequal to a copy
     * taken before; fields such as icon or createdAt are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MRVItem item = (MRVItem) o;

        if (selected != item.selected) return false;
        if (uuid != null ? !uuid.equals(item.uuid) : item.uuid != null) return false;
        return text != null ? text.equals(item.text) : item.text == null;

    }

    @Override
    public int hashCode() {
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        return result;
    }

    public enum MRVItemType {
        NOTE, DOC, URL, FOLDER, CONTACT, EXTERNAL_SEARCH, LOADING;

        /**
         * Only the four content kinds have an ItemType; CONTACT, EXTERNAL_SEARCH and LOADING
         * return null.
         */
        public ItemType getContentElementType() {
            switch (this) {
                case NOTE:
                    return ItemType.ARTICLE;
                case DOC:
                    return ItemType.DOCUMENT;
                case URL:
                    return ItemType.LINK;
                case FOLDER:
                    return ItemType.FOLDER;
                default:
                    return null;
            }
        }

        /**
         * Reverses getContentElementType for ARTICLE, DOCUMENT, LINK and FOLDER; a null or any
         * other ItemType falls through to null.
         */
        public static MRVItemType fromContentElementItemType(ItemType type) {
            if (null != type) {
                switch (type) {
                    case ARTICLE:
                        return NOTE;
                    case DOCUMENT:
                        return DOC;
                    case LINK:
                        return URL;
                    case FOLDER:
                        return FOLDER;
                }
            }
            return null;
        }
    }
}
