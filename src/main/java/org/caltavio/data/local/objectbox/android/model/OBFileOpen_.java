/*
 * Holds the ObjectBox metadata for OBFileOpen: names, entity id, the four Property constants, the
 * key property, the key getter and the cursor factory. The EntityInfo methods return these static
 * fields unchanged, and OBFileOpenCursor takes its property ids from the constants declared here.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Entity metadata for "OBFileOpen", used for accessing properties and finding entities.
 */
public final class OBFileOpen_ implements EntityInfo<OBFileOpen> {
    public final static String __DB_NAME = "OBFileOpen";
    public final static String __ENTITY_NAME = "OBFileOpen";
    public final static int __ENTITY_ID = 5;
    public final static Class<OBFileOpen> __ENTITY_CLASS = OBFileOpen.class;
    public final static CursorFactory<OBFileOpen> __CURSOR_FACTORY = new OBFileOpenCursor.Factory();
    static final OBFileOpenIdGetter __ID_GETTER = new OBFileOpenIdGetter();

    /**
     * Created before the Property constants because static fields initialise in order and each
     * property takes this instance as its owner.
     */
    public final static OBFileOpen_ __INSTANCE = new OBFileOpen_();

    /**
     * The second number is the ordinal, matching the position in __ALL_PROPERTIES; the third is
     * the property id the cursor writes under, so openedAt is ordinal 2 and id 3.
     */
    public final static Property<OBFileOpen> id = new Property<>(__INSTANCE, 0, 1, String.class, "id");
    public final static Property<OBFileOpen> requestId = new Property<>(__INSTANCE, 1, 2, String.class, "requestId");
    public final static Property<OBFileOpen> openedAt = new Property<>(__INSTANCE, 2, 3, long.class, "openedAt");
    /**
     * Key property: the true flag marks it as the id, and OBFileOpenIdGetter reads the same field.
     */
    public final static Property<OBFileOpen> oid = new Property<>(__INSTANCE, 3, 4, long.class, "oid", true, "oid");

    @SuppressWarnings("unchecked")
    public final static Property<OBFileOpen>[] __ALL_PROPERTIES = new Property[]{
        id,
        requestId,
        openedAt,
        oid
    };
    public final static Property<OBFileOpen> __ID_PROPERTY = oid;

    @Override
    public Class<OBFileOpen> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<OBFileOpen>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OBFileOpen> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<OBFileOpen> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OBFileOpen> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns getOid, the value the cursor also passes as the key on put.
     */
    static final class OBFileOpenIdGetter implements IdGetter<OBFileOpen> {
        @Override
        public long getId(OBFileOpen object) {
            return object.getOid();
        }
    }
}
