/*
 * Adapts LegacyFolderContent to the bridge folder-content data source, mapping in both directions
 * like the other legacy DAOs. It adds lookups by content element and by folder.
 * findParentFoldersFor combines those lookups with FolderDAO to load the folders that hold an
 * element. Construction migrates leftover Sugar ORM rows into the delegate.
 */
package org.caltavio.android.components.data;

import com.orm.util.NamingHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.models.LegacyFolder;
import org.caltavio.android.models.LegacyFolderContent;
import org.caltavio.data.local.api.bridge.BridgeFolderContentDataSource;
import org.caltavio.data.local.api.bridge.SynchronousLocalDataSource;
import org.caltavio.data.model.FolderContent;

@Deprecated
@EBean(scope = EBean.Scope.Singleton)
public class FolderContentDAO implements SynchronousLocalDataSource<LegacyFolderContent> {

    /**
     * Initialized before the constructor body runs, so the migration can use it.
     */
    private final BridgeFolderContentDataSource delegate = Caltavio.getAppComponent().dataComponent().getBridgeFolderContentDataSource();
    /**
     * Injected by FolderContentDAO_.init_ after construction, so it is still null during
     * migrateIfNecessary; only findParentFoldersFor reads it.
     */
    @Bean
    FolderDAO mFolderDAO;

    public FolderContentDAO() {
        migrateIfNecessary();
    }
    @Override
    public long count()
    {
        return delegate.count();
    }

    @Override
    public List<LegacyFolderContent> findAll()
    {
        return LegacyFolderContent.mapToLegacyFolderContents(delegate.findAll());
    }

    @Override
    public List<LegacyFolderContent> findByIdList(String folderContentIdList)
    {
        return LegacyFolderContent.mapToLegacyFolderContents(delegate.findByIdList(folderContentIdList));
    }

    @Override
    public LegacyFolderContent findById(String folderContentId)
    {
        FolderContent folderContent = delegate.findById(folderContentId);

        if (folderContent != null)
            return LegacyFolderContent.mapToLegacyFolderContent(folderContent);
        else
            return null;
    }

    @Override
    public void save(LegacyFolderContent data)
    {
        delegate.save(LegacyFolderContent.mapToFolderContent(data));
    }

    @Override
    public void saveAll(Collection<? extends LegacyFolderContent> datas)
    {
        delegate.saveAll(LegacyFolderContent.mapToFolderContents(datas));
    }

    @Override
    public void updateAll(Collection<? extends LegacyFolderContent> datas)
    {
        delegate.updateAll(LegacyFolderContent.mapToFolderContents(datas));
    }

    @Override
    public void remove(LegacyFolderContent data)
    {
        delegate.remove(LegacyFolderContent.mapToFolderContent(data));
    }

    @Override
    public void remove(List<? extends LegacyFolderContent> datas)
    {
        delegate.remove(LegacyFolderContent.mapToFolderContents(datas));
    }

    @Override
    public void removeAll()
    {
        delegate.removeAll();
    }

    /**
     * Delegates the removal of every folder-content row tied to the given content id.
     */
    public void removeFolderContentsForContentElement(String contentId) {
        delegate.removeFolderContentsForContentElement(contentId);
    }

    public List<LegacyFolderContent> findFolderContentsForContentElement(String contentElementId) {
        return LegacyFolderContent.mapToLegacyFolderContents(delegate.findFolderContentsForContentElement(contentElementId));
    }

    public List<LegacyFolderContent> findFolderContentsInFolder(String folderId) {
        return LegacyFolderContent.mapToLegacyFolderContents(delegate.findFolderContentsInFolder(folderId));
    }

    /**
     * Finds the rows where the id is the content element, keeps the parent ids of those not marked
     * removed, and loads those folders through FolderDAO. For three rows, one removed and one with
     * a null parent, one folder id is looked up.
     */
    public List<LegacyFolder> findParentFoldersFor(String id) {
        List<LegacyFolderContent> folderContents = findFolderContentsForContentElement(id);
        String[] parentFolderContentElementIds = parentIdsFromFolderContents(folderContents);
        return mFolderDAO.findByIds(parentFolderContentElementIds);
    }

    private String[] parentIdsFromFolderContents(List<LegacyFolderContent> folderContents) {
        List<String> parentFolderContentElementIds = new ArrayList<>();

        // Duplicate parent ids are kept and passed on as they are.
        for (LegacyFolderContent fc: folderContents) {
            final String parentFolderId;
            // The assignment inside the condition reads the parent id once for both the null test
            // and the add.
            if (!fc.isRemoved() && ((parentFolderId = fc.getParentFolderId()) != null)) {
                parentFolderContentElementIds.add(parentFolderId);
            }
        }
        // With no matching rows, an empty array goes to findByIds.
        return parentFolderContentElementIds.toArray(new String[]{});
    }

    // Moves legacy Sugar ORM records into the new data source and clears the old table
    private void migrateIfNecessary() {
        // Same one-way migration as in FileOpenDAO: copy all rows, delete them, then reset the
        // table's SQLite sequence.
        List<LegacyFolderContent> folderContents = LegacyFolderContent.listAll(LegacyFolderContent.class);
        saveAll(folderContents);
        LegacyFolderContent.deleteAll(LegacyFolderContent.class);
        LegacyFolderContent.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '"+ NamingHelper.toSQLName(LegacyFolderContent.class)+"'");
    }
}
