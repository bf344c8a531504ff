/*
 * Writes an OBContact into the store as one object built from three native collect calls. The
 * first two carry four strings each; the third carries the two enum states, the booleans and the
 * key. Enum states pass through their converters to become strings, and null values are left out.
 * The key returned by the last call is written back into the entity.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.BoxStore;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import org.caltavio.data.local.objectbox.android.converter.ContactOnlineStateConverter;
import org.caltavio.data.local.objectbox.android.converter.ContactRelationshipStateConverter;
import org.caltavio.data.model.OnlineState;
import org.caltavio.data.model.RelationshipState;

/**
 * Cursor class for OBContact. Do not modify.
 */
public final class OBContactCursor extends io.objectbox.Cursor<OBContact> {
    /**
     * Yields the long oid as the store key.
     */
    private static final OBContact_.OBContactIdGetter ID_GETTER = OBContact_.__ID_GETTER;

    /**
     * These turn the two enum states into stored strings; put calls them only for non-null values.
     */
    private final ContactRelationshipStateConverter relationshipStateConverter = new ContactRelationshipStateConverter();
    private final ContactOnlineStateConverter onlineStateConverter = new ContactOnlineStateConverter();

    /**
     * Property ids copied from OBContact_ when the class loads; a tag of 0 in put means that slot
     * holds nothing.
     */
    private final static int __ID_id = OBContact_.id.id;
    private final static int __ID_title = OBContact_.title.id;
    private final static int __ID_firstName = OBContact_.firstName.id;
    private final static int __ID_lastName = OBContact_.lastName.id;
    private final static int __ID_firstDescription = OBContact_.firstDescription.id;
    private final static int __ID_secondDescription = OBContact_.secondDescription.id;
    private final static int __ID_organizationName = OBContact_.organizationName.id;
    private final static int __ID_avatarUrl = OBContact_.avatarUrl.id;
    private final static int __ID_relationshipState = OBContact_.relationshipState.id;
    private final static int __ID_onlineState = OBContact_.onlineState.id;
    private final static int __ID_groupInvitable = OBContact_.groupInvitable.id;
    private final static int __ID_singleChatReplyable = OBContact_.singleChatReplyable.id;

    public OBContactCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OBContact_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OBContact entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(OBContact entity) {
        String id = entity.getId();
        // A null string gets tag 0 and is left out, e.g. a contact with no title sends tag 0 for
        // title.
        int idPropertyId = id != null ? __ID_id : 0;
        String title = entity.getTitle();
        int titlePropertyId = title != null ? __ID_title : 0;
        String firstName = entity.getFirstName();
        int firstNamePropertyId = firstName != null ? __ID_firstName : 0;
        String lastName = entity.getLastName();
        int lastNamePropertyId = lastName != null ? __ID_lastName : 0;

        // Flag 1 with key 0 opens the object with id, title, firstName and lastName.
        collect400000(cursor, 0, 1,
                idPropertyId, id,
                titlePropertyId, title,
                firstNamePropertyId, firstName,
                lastNamePropertyId, lastName);
        String firstDescription = entity.getFirstDescription();
        int firstDescriptionPropertyId = firstDescription != null ? __ID_firstDescription : 0;
        String secondDescription = entity.getSecondDescription();
        int secondDescriptionPropertyId = secondDescription != null ? __ID_secondDescription : 0;
        String organizationName = entity.getOrganizationName();
        int organizationNamePropertyId = organizationName != null ? __ID_organizationName : 0;
        String avatarUrl = entity.getAvatarUrl();
        int avatarUrlPropertyId = avatarUrl != null ? __ID_avatarUrl : 0;
        // Flag 0 adds to the object already open, neither starting nor finishing it, and carries
        // the other four strings.
        collect400000(cursor, 0, 0,
                firstDescriptionPropertyId, firstDescription,
                secondDescriptionPropertyId, secondDescription,
                organizationNamePropertyId, organizationName,
                avatarUrlPropertyId, avatarUrl);
        RelationshipState relationshipState = entity.getRelationshipState();
        int relationshipStatePropertyId = relationshipState != null ? __ID_relationshipState : 0;
        OnlineState onlineState = entity.getOnlineState();
        int onlineStatePropertyId = onlineState != null ? __ID_onlineState : 0;
        // Flag 2 closes the object under the entity's oid. The converted states fill two string
        // slots, groupInvitable and singleChatReplyable go as 1 or 0 in long slots, and the call
        // returns the key.
        long oid = collect313311(cursor, entity.getOid(), 2,
                relationshipStatePropertyId, relationshipStatePropertyId != 0 ? relationshipStateConverter.convertToDatabaseValue(relationshipState) : null,
                onlineStatePropertyId, onlineStatePropertyId != 0 ? onlineStateConverter.convertToDatabaseValue(onlineState) : null,
                0, null,
                0, null,
                __ID_groupInvitable, entity.getGroupInvitable() ? 1 : 0,
                __ID_singleChatReplyable, entity.getSingleChatReplyable() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);
        // Stored back so the entity holds the key its row was written under.
        entity.setOid(oid);
        return oid;
    }

    static final class Factory implements CursorFactory<OBContact> {
        @Override
        public io.objectbox.Cursor<OBContact> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OBContactCursor(tx, cursor, boxStore);
        }
    }
}
