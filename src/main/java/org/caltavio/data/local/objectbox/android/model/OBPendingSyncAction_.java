/*
 * Declares the OBPendingSyncAction entity to ObjectBox: its names, schema ID 8, four properties
 * with oid as the long key, the cursor factory and an ID getter. Queries use the static Property
 * fields, and the store reads the schema through the EntityInfo getters. OBPendingSyncActionCursor
 * reads its property IDs and ID getter from here when it writes. __INSTANCE comes before the
 * properties because static fields initialize in textual order and each Property receives it.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "OBPendingSyncAction". Can be used for QueryBuilder and for referencing DB names.
 */
public final class OBPendingSyncAction_ implements EntityInfo<OBPendingSyncAction> {

    public static final String __DB_NAME = "OBPendingSyncAction";

    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "OBPendingSyncAction";

    public static final Class<OBPendingSyncAction> __ENTITY_CLASS = OBPendingSyncAction.class;

    /**
     * The store calls this factory to open an OBPendingSyncActionCursor for a transaction.
     */
    public static final CursorFactory<OBPendingSyncAction> __CURSOR_FACTORY = new OBPendingSyncActionCursor.Factory();

    /**
     * Package-private so that OBPendingSyncActionCursor can reuse it to read keys.
     */
    static final OBPendingSyncActionIdGetter __ID_GETTER = new OBPendingSyncActionIdGetter();

    public final static OBPendingSyncAction_ __INSTANCE = new OBPendingSyncAction_();

    public final static Property<OBPendingSyncAction> id = new Property<>(__INSTANCE, 0, 1, String.class, "id");

    public final static Property<OBPendingSyncAction> contentType =
            new Property<>(__INSTANCE, 1, 2, String.class, "contentType");

    public final static Property<OBPendingSyncAction> actionType =
            new Property<>(__INSTANCE, 2, 3, String.class, "actionType");

    /**
     * Ordinal 3 and property ID 4; the true flag marks it as the ID property, stored under the
     * name oid.
     */
    public final static Property<OBPendingSyncAction> oid =
            new Property<>(__INSTANCE, 3, 4, long.class, "oid", true, "oid");

    /**
     * Ordinals 0 to 3 match positions in this array, so keep them in step when properties change.
     */
    @SuppressWarnings("unchecked")
    public final static Property<OBPendingSyncAction>[] __ALL_PROPERTIES = new Property[] {
            id,
            contentType,
            actionType,
            oid,
    };

    public final static Property<OBPendingSyncAction> __ID_PROPERTY = oid;

    @Override
    public Class<OBPendingSyncAction> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<OBPendingSyncAction>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OBPendingSyncAction> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<OBPendingSyncAction> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OBPendingSyncAction> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the key through getOid, the same value the cursor writes back after put.
     */
    static final class OBPendingSyncActionIdGetter implements IdGetter<OBPendingSyncAction> {
        @Override
        public long getId(OBPendingSyncAction object) {
            return object.getOid();
        }
    }

}
