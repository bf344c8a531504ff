/*
 * Holds one search hit as deserialized from JSON and turns it into either a contact or a content
 * element. getContact copies the person-related fields into a new LegacyContact. getContentElement
 * maps the free-text type to an ItemType and builds the matching content object with its id and
 * name. Fields without a SerializedName use their own names as JSON keys.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.caltavio.android.interfaces.IContentElement;

public class SearchResult {
    public String type;
    public String id;

    public String title;
    public String name;
    @SerializedName("desc1")
    private String desc1;
    @SerializedName("desc2")
    private String desc2;

    @SerializedName("shared_by_user_id")
    public String sharedBy;

    @SerializedName("group_chat_invitable")
    public boolean groupChatInvitable;

    @SerializedName("single_chat_replyable")
    public boolean singleChatReplyable;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("organization_name")
    public String organizationName;

    @SerializedName("contact_state")
    public LegacyContact.ContactState contactState;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    /**
     * Builds a new contact on every call; thumbnailUrl and sharedBy are not copied into it.
     */
    public LegacyContact getContact() {
        LegacyContact contact = new LegacyContact();

        contact.setUuid(id);
        contact.setTitle(title);
        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        contact.setAvatarUrl(avatarUrl);
        contact.setContactState(contactState);
        contact.setOrganizationName(organizationName);
        contact.setGroupInvitable(groupChatInvitable);
        contact.setSingleChatReplyable(singleChatReplyable);
        contact.setDesc1(desc1);
        contact.setDesc2(desc2);

        return contact;
    }

    /**
     * Returns null for item types other than the four handled here; only documents receive the
     * thumbnail.
     */
    public IContentElement getContentElement() {
        IContentElement element = null;

        // The type text is trimmed and upper-cased with the root locale before lookup, so "
        // document " becomes DOCUMENT whatever the device language. A value that matches no
        // ItemType constant makes valueOf throw IllegalArgumentException.
        ItemType itemType = ItemType.valueOf(type.trim().toUpperCase(Locale.ROOT));
        switch (itemType) {
            case ARTICLE:
                element = new LegacyArticle();
                break;

            case DOCUMENT:
                LegacyDocument document = new LegacyDocument();
                element = document;
                document.setThumbnailUrl(thumbnailUrl);
                break;

            case LINK:
                element = new LegacyLink();
                break;

            case FOLDER:
                element = new LegacyFolder();
                break;

            default:
                break;
        }

        // id and name are applied after the switch, so every element built above gets them in one
        // place.
        if (element != null) {
            element.setUuid(id);
            element.setName(name);
        }

        return element;
    }
}
