/*
 * Holds a contact in the older model as Gson reads it from JSON, and maps it to and from the data
 * layer's Contact, including relationship state, online state and chat permissions. The string
 * getters replace a null or empty field with "" and store that, so a field is never null after its
 * getter has run. mapToContact reads through these getters, so it passes "" rather than null for
 * every string except uuid. Enum states are converted between models by constant name, and
 * equality rests on uuid alone.
 */
package org.caltavio.android.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.data.model.ChatPermissions;
import org.caltavio.data.model.Contact;
import org.caltavio.data.model.RelationshipState;

@Deprecated
public class LegacyContact {

    @SerializedName("id")
    private String uuid;
    private String title;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("desc1")
    private String desc1;

    @SerializedName("desc2")
    private String desc2;

    @SerializedName("organization_name")
    private String organizationName;

    @SerializedName("online_status")
    private OnlineState mOnlineState;

    /**
     * Starts true, and Gson keeps this default when the key is absent because the class has a
     * no-arg constructor. The same holds for singleChatReplyable.
     */
    @SerializedName("group_chat_invitable")
    private boolean groupInvitable = true;

    @SerializedName("single_chat_replyable")
    private boolean singleChatReplyable = true;

    @SerializedName("avatar_url")
    private String mAvatarUrl;

    @SerializedName("contact_state")
    private ContactState mContactState;

    /**
     * Gson maps the JSON value "active" to CONFIRMED. The mapping methods depend on
     * RelationshipState having constants with these same names.
     */
    public enum ContactState {
        @SerializedName("pending_outgoing")
        PENDING_OUTGOING,
        @SerializedName("pending_incoming")
        PENDING_INCOMING,
        @SerializedName("active")
        CONFIRMED,
        @SerializedName("none")
        NONE
    }

    public enum OnlineState {
        @SerializedName("online")
        ONLINE,
        @SerializedName("offline")
        OFFLINE,
        @SerializedName("away")
        IDLE;

        /**
         * Parses a raw string without Gson. Null, empty or unknown input gives OFFLINE, and both
         * "idle" and "away" give IDLE, while the Gson annotations accept only "away" for IDLE.
         */
        public static OnlineState deserialize(String str) {
            OnlineState state = OFFLINE;
            if (!TextUtils.isEmpty(str)) {
                switch (str) {
                    case "online":
                        state = ONLINE;
                        break;
                    case "idle":
                    case "away":
                        state = IDLE;
                        break;
                }
            }
            return state;
        }
    }

    public LegacyContact() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String mUuid) {
        this.uuid = mUuid;
    }

    /**
     * Replaces null or empty with "" and keeps it, so this getter writes the field. The other
     * string getters below do the same.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        if (TextUtils.isEmpty(firstName)) {
            firstName = "";
        }
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        if (TextUtils.isEmpty(lastName)) {
            lastName = "";
        }
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * When neither name is set, the person branch returns a single space.
     */
    public String getFullName() {
        // The name getters turn a missing name into "". For a person, "Ann" and "Lee" give "Ann
        // Lee". For an organization, the organization name is returned unchanged.
        return isOrganization() ? organizationName : getFirstName() + " " + getLastName();
    }

    /**
     * Turning a null name into "" here does not change isOrganization, which is false for both.
     */
    public String getOrganizationName() {
        if (TextUtils.isEmpty(organizationName)) {
            organizationName = "";
        }
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    /**
     * Reads the raw field, so it gives the same answer before and after getOrganizationName stores
     * "".
     */
    public boolean isOrganization() {
        return !TextUtils.isEmpty(organizationName);
    }

    public String getAvatarUrl() {
        if (TextUtils.isEmpty(mAvatarUrl)) {
            mAvatarUrl = "";
        }
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    /**
     * Never returns null, so mapToContact can call name() on the result without a check.
     * getOnlineState does the same with OFFLINE.
     */
    public ContactState getContactState() {
        return mContactState == null ? ContactState.NONE : mContactState;
    }

    public void setContactState(ContactState contactState) {
        this.mContactState = contactState;
    }

    public OnlineState getOnlineState() {
        return mOnlineState == null ? OnlineState.OFFLINE : mOnlineState;
    }

    public void setOnlineState(OnlineState onlineState) {
        this.mOnlineState = onlineState;
    }

    public boolean isGroupInvitable() {
        return groupInvitable;
    }

    public void setGroupInvitable(boolean groupInvitable) {
        this.groupInvitable = groupInvitable;
    }

    public boolean isSingleChatReplyable() {
        return singleChatReplyable;
    }

    public void setSingleChatReplyable(boolean singleChatReplyable) {
        this.singleChatReplyable = singleChatReplyable;
    }

    public String getDesc1() {
        if (TextUtils.isEmpty(desc1)) {
            desc1 = "";
        }
        return desc1;
    }

    /**
     * Returns this so setDesc1 and setDesc2 can be chained, unlike the other setters.
     */
    public LegacyContact setDesc1(String desc1) {
        this.desc1 = desc1;
        return this;
    }

    public String getDesc2() {
        if (TextUtils.isEmpty(desc2)) {
            desc2 = "";
        }
        return desc2;
    }

    public LegacyContact setDesc2(String desc2) {
        this.desc2 = desc2;
        return this;
    }

    @Override
    public String toString() {
        // Built from the defaulting getters, so calling it may store "" into the name and avatar
        // fields.
        return getUuid() + " " + getFullName() + " " + getOnlineState() + " " + getAvatarUrl();
    }

    /**
     * Saves the contact through the bridge data source.
     *
     * @return always -1.
     */
    @Deprecated
    public long save() {
        Caltavio.getAppComponent().dataComponent().getBridgeContactDataSource().save(
                mapToContact(this));
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LegacyContact that = (LegacyContact) o;
        // Equality and hashCode use uuid only. Two contacts with null uuids are equal and both
        // hash to 0, whatever their other fields hold.
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }

    /**
     * Enum values cross models through valueOf on the constant name, which throws
     * IllegalArgumentException if the target enum lacks that name; for example, CONFIRMED needs a
     * RelationshipState.CONFIRMED.
     */
    public static Contact
    mapToContact(LegacyContact legacyContact) {
        return new Contact(
                legacyContact.getUuid(),
                legacyContact.getTitle(),
                legacyContact.getFirstName(),
                legacyContact.getLastName(),
                legacyContact.getDesc1(),
                legacyContact.getDesc2(),
                legacyContact.getOrganizationName(),
                legacyContact.getAvatarUrl(),
                RelationshipState.valueOf(legacyContact.getContactState().name()),
                org.caltavio.data.model.OnlineState.valueOf(legacyContact.getOnlineState().name()),
                new ChatPermissions(legacyContact.isGroupInvitable(),
                        legacyContact.isSingleChatReplyable())
        );
    }

    public static List<Contact> mapToContacts(Collection<? extends
            LegacyContact> legacyContacts) {
        List<Contact> contacts = new ArrayList<>();
        for (LegacyContact legacyContact : legacyContacts) {
            contacts.add(mapToContact(legacyContact));
        }
        return contacts;
    }

    /**
     * Inverse of mapToContact, again by constant name. The Contact's relationship state, online
     * state and permissions must be non-null, because name() and the permission getters are called
     * on them directly.
     */
    public static LegacyContact mapToLegacyContact(Contact contact) {
        LegacyContact legacyContact = new LegacyContact();
        legacyContact.setUuid(contact.getId());
        legacyContact.setTitle(contact.getTitle());
        legacyContact.setFirstName(contact.getFirstName());
        legacyContact.setLastName(contact.getLastName());
        legacyContact.setDesc1(contact.getFirstDescription());
        legacyContact.setDesc2(contact.getSecondDescription());
        legacyContact.setOrganizationName(contact.getOrganizationName());
        legacyContact.setAvatarUrl(contact.getAvatarUrl());
        legacyContact.setContactState(
                ContactState.valueOf(contact.getRelationshipState().name()));
        legacyContact.setOnlineState(
                OnlineState.valueOf(contact.getOnlineState().name()));
        legacyContact.setGroupInvitable(contact.getPermissions().getGroupInvitable());
        legacyContact.setSingleChatReplyable(contact.getPermissions().getSingleChatReplyable());
        return legacyContact;
    }

    /**
     * Keeps the input order, and an empty list gives an empty list.
     */
    public static List<LegacyContact> mapToLegacyContacts(List<Contact> contacts) {
        List<LegacyContact> legacyContacts = new ArrayList<>();
        for (Contact contact : contacts) {
            legacyContacts.add(mapToLegacyContact(contact));
        }
        return legacyContacts;
    }
}
