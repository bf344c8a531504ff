/*
 * Builds the JSON actions a sync sends, and picks the local action for an item from the server.
 * Both builders append one object per element to a JSONArray supplied by the caller. They look up
 * the element's pending change by UUID in the map and let buildJSONAction build the object.
 * Elements with no pending change become NO_MODIFY actions.
 */
package org.caltavio.android.components.sync;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyFolderContent;
import org.caltavio.android.models.PendingSyncItem;
import org.caltavio.android.models.SyncResponseItem;

/**
 * <p>
 * Helper methods for building sync actions.
 * </p>
 */
public final class SyncUtils {

    public enum SyncAction {
        CREATE, UPDATE, REMOVE;
    }
    private static final String JSON_ATTR_ATTRIBUTES = "attributes";
    private static final String JSON_ATTR_TYPE = "type";
    private static final String JSON_ATTR_ID = "id";
    private static final String JSON_ATTR_ACTION = "action";
    private static final String JSON_ATTR_VERSION = "version";

    /**
     * REMOVE wins whenever the server marks the item removed, even when there is no local copy;
     * otherwise a missing local item gives CREATE and an existing one gives UPDATE.
     */
    public static SyncUtils.SyncAction inferAction(Object existingItem, SyncResponseItem item) {
        return item.isRemoved() ? SyncUtils.SyncAction.REMOVE : //Removed item
                existingItem == null ? SyncUtils.SyncAction.CREATE : //Item missing locally
                        SyncUtils.SyncAction.UPDATE; //Should update local item
    }

    /**
     * When filterNoModify is true, elements with no pending change are left out, so only modified
     * elements are sent.
     */
    public static void buildContentElementActionsJSONArray(JSONArray actions, List<IContentElement> contentElements, Map<String,PendingSyncItem> pendingSyncItems, boolean filterNoModify) {
        for (IContentElement element : contentElements) {
            // A JSONException skips only the current element; the loop goes on with the next one.
            try {
                long version = element.getVersion();
                String uuid = element.getUuid();
                PendingSyncItem pendingItem = pendingSyncItems.get(uuid);
                ItemType type = element.getObjectType();
                JSONObject attributes = element.getAttributes();

                //If the shareable_externally attribute is present, leave it out of the action
                if(attributes.has("shareable_externally")) {
                    // The key is removed from the object that getAttributes returned, before that
                    // object goes into the action.
                    attributes.remove("shareable_externally");
                }

                JSONObject jsonAction = buildJSONAction(pendingItem, uuid, type, version, attributes);

                //Skip elements without pending changes when filtering
                if (filterNoModify && pendingItem == null) {
                    continue;
                }

                actions.put(jsonAction);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the content-element builder, this sends every folder content, leaves its attributes
     * unchanged and always uses type FOLDER_CONTENT.
     */
    public static void buildFolderContentActionsJSONArray(JSONArray actions, List<LegacyFolderContent> folderContents, Map<String,PendingSyncItem> pendingSyncItems) {
        for (LegacyFolderContent legacyFolderContent : folderContents) {
            try {
                long version = legacyFolderContent.getVersion();
                String uuid = legacyFolderContent.getUuid();
                PendingSyncItem pendingItem = pendingSyncItems.get(uuid);

                JSONObject jsonAction = buildJSONAction(pendingItem, uuid, ItemType.FOLDER_CONTENT, version, legacyFolderContent.getAttributes());

                actions.put(jsonAction);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attributes are included only for CREATE and UPDATE, and the version only when it is 0 or
     * more. Example: a pending UPDATE with version 4 and UUID "a" gives the attributes, version 4,
     * UPDATE's action string, the type string and id "a"; with version -1 the version key is
     * absent.
     */
    private static JSONObject buildJSONAction(PendingSyncItem pendingSyncItem, String element_uuid, ItemType type, long version, JSONObject attributes) throws JSONException {
        JSONObject jsonAction = new JSONObject();
        if(pendingSyncItem == null) {
            jsonAction.put(JSON_ATTR_ACTION, ActionType.NO_MODIFY.getJSONString());
            if(version>=0) {
                jsonAction.put(JSON_ATTR_VERSION, version);
            }

        } else {
            switch (pendingSyncItem.getAction()) {
                case NO_MODIFY:
                    if(version>=0) {
                        jsonAction.put(JSON_ATTR_VERSION, version);
                    }
                    break;
                case CREATE:
                case UPDATE:
                    jsonAction.put(JSON_ATTR_ATTRIBUTES, attributes);
                    if(version>=0) {
                        jsonAction.put(JSON_ATTR_VERSION, version);
                    }
                    break;
                case DELETE:
                    if(version>=0) {
                        jsonAction.put(JSON_ATTR_VERSION, version);
                    }
                    break;
            }

            // Set after the switch, so every pending action gets its action string, whichever
            // branch ran.
            jsonAction.put(JSON_ATTR_ACTION, pendingSyncItem.getAction().getJSONString());
        }

        // Type and id are set in every case, pending change or not.
        jsonAction.put(JSON_ATTR_TYPE, type.asString());
        jsonAction.put(JSON_ATTR_ID, element_uuid);

        return jsonAction;
    }

    /**
     * Private, so the helper class cannot be instantiated.
     */
    private SyncUtils(){

    }
}
