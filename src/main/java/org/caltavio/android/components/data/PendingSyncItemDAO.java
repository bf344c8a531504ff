/*
 * Puts the legacy PendingSyncItem interface over a newer pending-sync-action data source, mapping
 * objects in both directions on each call. The constructor gets the delegate from the app
 * component and then moves any rows still in the old PendingSyncItem table into the delegate. It
 * then deletes those rows and clears that table's autoincrement counter. Because this runs in the
 * constructor, every new instance repeats it; with an empty old table it saves an empty list and
 * deletes nothing.
 */
package org.caltavio.android.components.data;

import com.orm.util.NamingHelper;

import java.util.Collection;
import java.util.List;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.models.LegacyFolderContent;
import org.caltavio.android.models.PendingSyncItem;
import org.caltavio.data.local.api.bridge.BridgePendingSyncActionDataSource;
import org.caltavio.data.local.api.bridge.SynchronousLocalDataSource;
import org.caltavio.data.model.PendingSyncAction;

@Deprecated
public class PendingSyncItemDAO implements SynchronousLocalDataSource<PendingSyncItem> {

    private final BridgePendingSyncActionDataSource delegate;

    public PendingSyncItemDAO() {
        delegate = Caltavio.getAppComponent()
                .dataComponent()
                .getBridgePendingSyncActionDataSource();
        // Must come after the delegate assignment, because the migration calls saveAll, which
        // writes through delegate.
        migrateIfNecessary();
    }

    @Override
    public long count() {
        return delegate.count();
    }

    @Override
    public List<PendingSyncItem> findAll() {
        return PendingSyncItem.mapToLegacyPendingSyncItems(delegate.findAll());
    }

    @Override
    public List<PendingSyncItem> findByIdList(final String entityIds) {
        return PendingSyncItem.mapToLegacyPendingSyncItems(delegate.findByIdList(entityIds));
    }

    @Override
    public PendingSyncItem findById(final String entityId) {
        PendingSyncAction pendingSyncAction = delegate.findById(entityId);
        // A missing id returns null here instead of mapping null.
        if (pendingSyncAction == null) {
            return null;
        }
        return PendingSyncItem.mapToLegacyPendingSyncItem(pendingSyncAction);
    }

    @Override
    public void save(final PendingSyncItem object) {
        delegate.save(PendingSyncItem.mapToPendingSyncAction(object));
    }

    @Override
    public void saveAll(final Collection<? extends PendingSyncItem> collection) {
        delegate.saveAll(PendingSyncItem.mapToPendingSyncActions(collection));
    }

    @Override
    public void updateAll(final Collection<? extends PendingSyncItem> collection) {
        delegate.updateAll(PendingSyncItem.mapToPendingSyncActions(collection));
    }

    @Override
    public void remove(final PendingSyncItem object) {
        delegate.remove(PendingSyncItem.mapToPendingSyncAction(object));
    }

    @Override
    public void remove(final List<? extends PendingSyncItem> objectList) {
        delegate.remove(PendingSyncItem.mapToPendingSyncActions(objectList));
    }

    @Override
    public void removeAll() {
        delegate.removeAll();
    }

    private void migrateIfNecessary() {
        // Gets PendingSyncItem.class, so the rows come from the old PendingSyncItem table.
        List<PendingSyncItem> legacyItems = LegacyFolderContent.listAll(PendingSyncItem.class);
        // Copied into the delegate before the old rows are deleted, so if saveAll throws,
        // deleteAll is never reached and the old rows remain.
        saveAll(legacyItems);

        // After the old table is cleared, the statement below deletes its row from
        // SQLITE_SEQUENCE, using the table name from NamingHelper.toSQLName. New autoincrement ids
        // in that table then start again from 1.
        PendingSyncItem.deleteAll(PendingSyncItem.class);

        // reset the id sequence
        PendingSyncItem.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + NamingHelper.toSQLName(PendingSyncItem.class) + "'");
    }
}
