/*
 * Keeps the record-style sync entry (item type, item uuid, action) working on top of the
 * PendingSyncAction data source. save and delete do not write through SugarRecord. They convert
 * the entry with mapToPendingSyncAction and pass it to the bridge data source obtained from the
 * app component. The static mappers convert single entries and lists in both directions,
 * translating ItemType and ActionType to and from the data-layer types.
 */
package org.caltavio.android.models;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.data.model.PendingSyncAction;

@Deprecated
public class PendingSyncItem extends SugarRecord {
    private ItemType type;
    private String uuid;
    private ActionType action;

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public ActionType getAction() {
        return action;
    }

    public void setAction(ActionType action) {
        this.action = action;
    }

    /**
     * Returns -1 rather than a row id, because nothing is stored through SugarRecord itself.
     */
    @Override
    public long save() {
        Caltavio.getAppComponent().dataComponent().getBridgePendingSyncActionDataSource()
                .save(mapToPendingSyncAction(this));
        return -1;
    }

    /**
     * Reports true whatever the data source's remove does.
     */
    @Override
    public boolean delete() {
        Caltavio.getAppComponent().dataComponent().getBridgePendingSyncActionDataSource()
                .remove(mapToPendingSyncAction(this));
        return true;
    }


    /**
     * Needs type and action to be set, since both are converted through methods called on them;
     * uuid is passed through unchanged.
     */
    public static PendingSyncAction mapToPendingSyncAction(PendingSyncItem item) {
        return new PendingSyncAction(item.getUuid(), item.getType().toCaltavioContentType(),
                item.getAction().toSyncActionType());
    }

    public static List<PendingSyncAction> mapToPendingSyncActions(Collection<? extends PendingSyncItem> items) {
        final List<PendingSyncAction> actions = new ArrayList<>();
        for (PendingSyncItem item : items) {
            actions.add(mapToPendingSyncAction(item));
        }
        return actions;
    }

    public static PendingSyncItem mapToLegacyPendingSyncItem(PendingSyncAction action) {
        PendingSyncItem item = new PendingSyncItem();
        item.setUuid(action.getId());
        item.setType(ItemType.fromCaltavioContentType(action.getType()));
        item.setAction(ActionType.fromSyncActionType(action.getAction()));
        return item;
    }

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    public static List<PendingSyncItem> mapToLegacyPendingSyncItems(List<PendingSyncAction> actions) {
        final List<PendingSyncItem> items = new ArrayList<>();
        for (PendingSyncAction action : actions) {
            items.add(mapToLegacyPendingSyncItem(action));
        }
        return items;
    }
}
