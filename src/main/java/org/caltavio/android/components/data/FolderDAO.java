/*
 * Presents folders as LegacyFolder objects. Reads go through ContentElementDAO with
 * ItemType.FOLDER and cast the results, while writes map LegacyFolder to the content model and go
 * straight to the bridge content delegate. Unlike the other two DAOs shown here, it does not
 * migrate data when constructed.
 */
package org.caltavio.android.components.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyFolder;
import org.caltavio.data.local.api.bridge.BridgeCaltavioContentDataSource;
import org.caltavio.data.local.api.bridge.SynchronousLocalDataSource;
import org.caltavio.data.model.CaltavioContent;
import org.caltavio.data.model.CaltavioContentType;

@Deprecated
@EBean(scope = EBean.Scope.Singleton)
public class FolderDAO implements SynchronousLocalDataSource<LegacyFolder> {

    /**
     * Used for writes and for removeAll; reads go through mContentElementDAO instead.
     */
    private final BridgeCaltavioContentDataSource delegate = Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource();
    /**
     * Injected by FolderDAO_.init_; it is null if this class is constructed directly.
     */
    @Bean
    ContentElementDAO mContentElementDAO;

    @Override
    public long count() {
        return mContentElementDAO.count(ItemType.FOLDER, false);
    }

    @Override
    public List<LegacyFolder> findAll() {
        return downCastContentElements(mContentElementDAO.findAll(ItemType.FOLDER, false));
    }

    /**
     * Treats the argument as a single id and returns a list with zero or one folder.
     */
    @Override
    public List<LegacyFolder> findByIdList(String instanceIdList) {
        IContentElement contentElement = mContentElementDAO.findById(ItemType.FOLDER, instanceIdList);
        List<LegacyFolder> folders = new ArrayList<>();
        if(contentElement != null)
            folders.add((LegacyFolder) contentElement);
        return folders;
    }

    @Override
    public LegacyFolder findById(String folderId) {
        // A null result passes through the cast as null; an element that is not a LegacyFolder
        // throws ClassCastException.
        return (LegacyFolder) mContentElementDAO.findById(ItemType.FOLDER, folderId);
    }

    /**
     * No ItemType is passed here, unlike findById; every returned element is cast in
     * downCastContentElements.
     */
    public List<LegacyFolder> findByIds(String... folderIds) {
        return downCastContentElements(mContentElementDAO.findByIds(folderIds));
    }

    @Override
    public void save(LegacyFolder data) {
        delegate.save(LegacyFolder.mapToFolder(data));
    }

    @Override
    public void saveAll(Collection<? extends LegacyFolder> datas) {
        delegate.saveAll(LegacyFolder.mapToFolders(datas));
    }

    @Override
    public void updateAll(Collection<? extends LegacyFolder> datas) {
        delegate.updateAll(LegacyFolder.mapToFolders(datas));
    }

    @Override
    public void remove(LegacyFolder data) {
        delegate.remove(LegacyFolder.mapToFolder(data));
    }

    @Override
    public void remove(List<? extends LegacyFolder> datas) {
        delegate.remove(LegacyFolder.mapToFolders(datas));
    }

    @Override
    public void removeAll() {
        // Fetches the FOLDER rows from the delegate with the flag set to true, unlike the false
        // used in count and findAll, then removes exactly those rows.
        List<CaltavioContent> contentFolders = delegate.findAll(new CaltavioContentType[]{CaltavioContentType.FOLDER}, true);
        delegate.remove(contentFolders);
    }

    /**
     * Each element is cast individually, so any element that is not a LegacyFolder throws
     * ClassCastException.
     */
    private List<LegacyFolder> downCastContentElements(List<IContentElement> contentElements) {

        List<LegacyFolder> legacyFolders = new ArrayList<>();
        for (IContentElement ce: contentElements) {
            legacyFolders.add((LegacyFolder) ce);
        }
        return legacyFolders;
    }

}
