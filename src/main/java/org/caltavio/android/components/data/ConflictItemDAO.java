/*
 * Presents the conflict store behind a bridge data source as a SynchronousLocalDataSource of
 * LegacyConflictItem. Each call converts between legacy and Conflict objects with
 * LegacyConflictItem's map helpers. Every construction also copies any rows still in the legacy
 * conflict table into the delegate and then empties that table.
 */
package org.caltavio.android.components.data;

import com.orm.util.NamingHelper;

import java.util.Collection;
import java.util.List;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.models.LegacyConflictItem;
import org.caltavio.data.local.api.bridge.BridgeConflictDataSource;
import org.caltavio.data.local.api.bridge.SynchronousLocalDataSource;
import org.caltavio.data.model.Conflict;

@Deprecated
public class ConflictItemDAO implements SynchronousLocalDataSource<LegacyConflictItem> {

    /**
     * Fetched once from the app component in the constructor. Every operation below forwards to it
     * after mapping.
     */
    private final BridgeConflictDataSource delegate;

    /**
     * The delegate must be assigned before migrateIfNecessary, because the migration writes
     * through saveAll and so through the delegate.
     */
    public ConflictItemDAO() {
        delegate = Caltavio.getAppComponent().dataComponent().getBridgeConflictDataSource();
        migrateIfNecessary();
    }

    @Override
    public long count() {
        return delegate.count();
    }

    @Override
    public List<LegacyConflictItem> findAll() {
        return LegacyConflictItem.mapToLegacyConflicts(delegate.findAll());
    }

    @Override
    public List<LegacyConflictItem> findByIdList(String idList) {
        return LegacyConflictItem.mapToLegacyConflicts(delegate.findByIdList(idList));
    }

    @Override
    public LegacyConflictItem findById(String uuid) {
        Conflict conflict = delegate.findById(uuid);
        // A missing id yields null straight away, so the mapper is never given a null conflict.
        if(conflict == null) {
            return null;
        }
        return LegacyConflictItem.mapToLegacyConflict(conflict);
    }

    @Override
    public void save(LegacyConflictItem conflictItem) {
        delegate.save(LegacyConflictItem.mapToConflict(conflictItem));
    }

    @Override
    public void saveAll(Collection<? extends LegacyConflictItem> conflictItems) {
        delegate.saveAll(LegacyConflictItem.mapToConflicts(conflictItems));
    }

    @Override
    public void updateAll(Collection<? extends LegacyConflictItem> conflictItems) {
        delegate.updateAll(LegacyConflictItem.mapToConflicts(conflictItems));
    }

    @Override
    public void remove(LegacyConflictItem conflictItem) {
        delegate.remove(LegacyConflictItem.mapToConflict(conflictItem));
    }

    @Override
    public void remove(List<? extends LegacyConflictItem> conflictItems) {
        delegate.remove(LegacyConflictItem.mapToConflicts(conflictItems));
    }

    @Override
    public void removeAll() {
        delegate.removeAll();
    }

    /**
     * Copies before deleting. If saveAll throws, the exception leaves this method before the
     * legacy rows are removed, so those rows are still there for the next construction.
     */
    private void migrateIfNecessary() {
        saveAll(LegacyConflictItem.listAll(LegacyConflictItem.class));

        // deleting old data
        LegacyConflictItem.deleteAll(LegacyConflictItem.class);
        // Removing the SQLITE_SEQUENCE row for the legacy table resets its autoincrement counter,
        // so ids for any rows added there later start again from 1.
        LegacyConflictItem.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '"
                + NamingHelper.toSQLName(LegacyConflictItem.class) + "'");
    }
}
