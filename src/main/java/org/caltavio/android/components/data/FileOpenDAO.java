/*
 * Adapts the legacy LegacyFileOpen model to the bridge data source. Each read maps FileOpen
 * results to legacy objects, and each write maps legacy objects to FileOpen before delegating.
 * Constructing the object first moves any rows left in the old Sugar ORM table into the delegate.
 */
package org.caltavio.android.components.data;

import com.orm.util.NamingHelper;

import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.models.LegacyFileOpen;
import org.caltavio.data.local.api.bridge.BridgeFileOpenDataSource;
import org.caltavio.data.local.api.bridge.SynchronousLocalDataSource;
import org.caltavio.data.model.FileOpen;

@Deprecated
@EBean(scope = EBean.Scope.Singleton)
public class FileOpenDAO implements SynchronousLocalDataSource<LegacyFileOpen> {

    /**
     * Field initializers run before the constructor body, so the delegate is ready when
     * migrateIfNecessary calls saveAll.
     */
    private final BridgeFileOpenDataSource delegate = Caltavio.getAppComponent().dataComponent().getBridgeFileOpenDataSource();

    public FileOpenDAO() {
        migrateIfNecessary();
    }

    public List<LegacyFileOpen> findByRequestId(String requestId) {
        return LegacyFileOpen.mapToLegacyFileOpens(delegate.findByRequestId(requestId));
    }

    @Override
    public long count() {
        return delegate.count();
    }

    @Override
    public List<LegacyFileOpen> findAll() {
        return LegacyFileOpen.mapToLegacyFileOpens(delegate.findAll());
    }

    @Override
    public List<LegacyFileOpen> findByIdList(String instanceIdList) {
        return LegacyFileOpen.mapToLegacyFileOpens(delegate.findByIdList(instanceIdList));
    }

    @Override
    public LegacyFileOpen findById(String fileOpenId) {
        // A null result is returned as null, without mapping.
        FileOpen fileOpen = delegate.findById(fileOpenId);

        if (fileOpen != null)
            return LegacyFileOpen.mapToLegacyFileOpen(fileOpen);
        else return null;
    }

    @Override
    public void save(LegacyFileOpen data) {
        delegate.save(LegacyFileOpen.mapToFileOpen(data));
    }

    @Override
    public void saveAll(Collection<? extends LegacyFileOpen> datas) {
        delegate.saveAll(LegacyFileOpen.mapToFileOpens(datas));
    }

    @Override
    public void updateAll(Collection<? extends LegacyFileOpen> datas) {
        delegate.updateAll(LegacyFileOpen.mapToFileOpens(datas));
    }

    @Override
    public void remove(LegacyFileOpen data) {
        delegate.remove(LegacyFileOpen.mapToFileOpen(data));
    }

    @Override
    public void remove(List<? extends LegacyFileOpen> datas) {
        delegate.remove(LegacyFileOpen.mapToFileOpens(datas));
    }

    @Override
    public void removeAll() {
        delegate.removeAll();
    }

    // Moves legacy Sugar ORM records into the new data source and clears the old table
    private void migrateIfNecessary() {
        // Reads every legacy row; with none, saveAll gets an empty list.
        List<LegacyFileOpen> legacyFileOpens = LegacyFileOpen.listAll(LegacyFileOpen.class);
        saveAll(legacyFileOpens);
        // Deletion comes after saveAll, so an exception thrown while saving leaves the legacy rows
        // in place.
        LegacyFileOpen.deleteAll(LegacyFileOpen.class);
        // Clears the SQLite AUTOINCREMENT counter for the legacy table, whose name NamingHelper
        // derives from the class, so its ids would start over.
        LegacyFileOpen.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '"+NamingHelper.toSQLName(LegacyFileOpen.class)+"'");
    }
}
