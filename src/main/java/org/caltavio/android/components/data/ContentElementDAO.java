/*
 * Wraps a bridge content data source behind the legacy IContentElement API: ItemType filters are
 * converted to CaltavioContentType arrays, the delegate runs the query, and each returned
 * CaltavioContent is mapped back to a LegacyArticle, LegacyDocument, LegacyFolder or LegacyLink.
 * Elements of any other subclass are dropped from lists. Construction first moves every row of the
 * four legacy tables into the delegate, then empties those tables.
 */
package org.caltavio.android.components.data;

import com.orm.util.NamingHelper;

import java.util.ArrayList;
import java.util.List;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyArticle;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.LegacyFolder;
import org.caltavio.android.models.LegacyLink;
import org.caltavio.data.local.api.bridge.BridgeCaltavioContentDataSource;
import org.caltavio.data.model.Article;
import org.caltavio.data.model.Document;
import org.caltavio.data.model.Folder;
import org.caltavio.data.model.Link;
import org.caltavio.data.model.CaltavioContent;
import org.caltavio.data.model.CaltavioContentType;

@Deprecated
public class ContentElementDAO {

    /**
     * Field initializers run before the constructor body, so the delegate is already set when
     * migrateIfNecessary uses it.
     */
    private final BridgeCaltavioContentDataSource delegate = Caltavio.getAppComponent().dataComponent().getBridgeCaltavioContentDataSource();

    public ContentElementDAO() {
        // Runs on every construction; later constructions find the legacy tables already emptied
        // by an earlier run, so there is nothing left to copy.
        migrateIfNecessary();
    }

    public long count() {
        return count(false);
    }

    public long count(boolean onlyDrafts) {
        return delegate.count(onlyDrafts);
    }

    public long count(ItemType itemType) {
        return count(itemType, false);
    }

    public long count(ItemType itemType, boolean onlyDrafts) {
        // A single type is wrapped in a one-element array so it goes through the same multi-type
        // path.
        return count(new ItemType[]{itemType}, onlyDrafts);
    }

    public long count(ItemType[] availableTypes) {
        return count(availableTypes, false);
    }

    /**
     * Types are converted position by position, so {A, B} becomes a two-element
     * CaltavioContentType array in the same order. A null array throws NullPointerException when
     * its length is read.
     */
    public long count(ItemType[] availableTypes, boolean onlyDrafts){
        CaltavioContentType[] typesArray = new CaltavioContentType[availableTypes.length];
        for (int i = 0; i < availableTypes.length; i++) {
            typesArray[i] = availableTypes[i].toCaltavioContentType();
        }
        return delegate.count(typesArray, onlyDrafts);
    }

    public List<IContentElement> findAll() {
        List<CaltavioContent> caltavioContents = delegate.findAll();
        return mapCaltavioContents(caltavioContents);
    }

    public List<IContentElement> findAll(ItemType availableType) {
        return findAll(new ItemType[]{availableType}, false);
    }

    public List<IContentElement> findAll(ItemType availableType, boolean onlyDrafts) {
        return findAll(new ItemType[]{availableType}, onlyDrafts);
    }

    public List<IContentElement> findAll(ItemType[] availableTypes, boolean onlyDrafts) {
        CaltavioContentType[] typesArray = mapItemTypes(availableTypes);
        List<CaltavioContent> caltavioContents = delegate.findAll(typesArray, onlyDrafts);
        return mapCaltavioContents(caltavioContents);
    }

    public List<IContentElement> findShared(ItemType[] availableTypes, boolean onlyWithChats) {
        CaltavioContentType[] typesArray = mapItemTypes(availableTypes);
        List<CaltavioContent> caltavioContents = delegate.findAllShared(typesArray, onlyWithChats);
        return mapCaltavioContents(caltavioContents);
    }

    /**
     * The lookup goes by itemId alone. The result is null when the delegate returns null or a
     * content subclass with no legacy mapping.
     */
    public IContentElement findById(ItemType itemType, String itemId) {
        return mapCaltavioContent(delegate.findById(itemId));
    }

    public List<IContentElement> findByIds(String... itemIds) {
        List<CaltavioContent> caltavioContents = delegate.findByIds(itemIds);
        return mapCaltavioContents(caltavioContents);
    }

    public List<IContentElement> searchInName(ItemType itemType, String textToFind) {
        List<CaltavioContent> caltavioContents = delegate.searchInName(itemType.toCaltavioContentType(), textToFind, false);
        return mapCaltavioContents(caltavioContents);
    }

    private CaltavioContentType[] mapItemTypes(ItemType[] availableTypes) {
        CaltavioContentType[] typesArray = new CaltavioContentType[availableTypes.length];
        for (int i = 0; i < availableTypes.length; i++) {
            typesArray[i] = availableTypes[i].toCaltavioContentType();
        }
        return typesArray;
    }

    /**
     * Builds a new list in input order and skips null mappings, so the result can be shorter than
     * the input: three contents where one has an unknown subclass give two elements.
     */
    private List<IContentElement> mapCaltavioContents(List<CaltavioContent> caltavioContents) {
        List<IContentElement> result = new ArrayList<>();
        for (CaltavioContent caltavioContent : caltavioContents) {
            IContentElement legacyContent = mapCaltavioContent(caltavioContent);
            if(legacyContent != null){
                result.add(legacyContent);
            }
        }
        return result;
    }

    /**
     * Picks the legacy converter from the runtime subclass of content. Null input, or a subclass
     * outside the four checked, gives null.
     */
    private IContentElement mapCaltavioContent(CaltavioContent content){
        if(content != null){
            if(content instanceof Article){
                return LegacyArticle.mapToLegacyArticle((Article) content);
            } else if(content instanceof Document){
                return LegacyDocument.mapToLegacyDocument((Document) content);
            } else if(content instanceof Folder){
                return LegacyFolder.mapToLegacyFolder((Folder) content);
            } else if(content instanceof Link){
                return LegacyLink.mapToLegacyLink((Link) content);
            }
        }
        return null;
    }

    /**
     * Each legacy type follows the same steps: read all rows, save their converted form to the
     * delegate, delete the rows, then clear the table's SQLite autoincrement counter. Deletion
     * comes after saving, so if saveAll throws, the exception leaves the constructor and the
     * legacy rows stay for the next attempt.
     */
    private void migrateIfNecessary() {
        List<LegacyArticle> legacyArticles = LegacyArticle.listAll(LegacyArticle.class);
        delegate.saveAll(LegacyArticle.mapToArticles(legacyArticles));
        LegacyArticle.deleteAll(LegacyArticle.class);
        // SQLITE_SEQUENCE holds the highest AUTOINCREMENT id per table. Deleting the row named by
        // NamingHelper.toSQLName, the table name Sugar ORM uses for the class, restarts that
        // table's ids.
        LegacyArticle.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + NamingHelper.toSQLName(LegacyArticle.class) + "'");

        List<LegacyDocument> legacyDocuments = LegacyDocument.listAll(LegacyDocument.class);
        delegate.saveAll(LegacyDocument.mapToDocuments(legacyDocuments));
        LegacyDocument.deleteAll(LegacyDocument.class);
        LegacyDocument.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + NamingHelper.toSQLName(LegacyDocument.class) + "'");

        List<LegacyLink> legacyLinks = LegacyLink.listAll(LegacyLink.class);
        delegate.saveAll(LegacyLink.mapToLinks(legacyLinks));
        LegacyLink.deleteAll(LegacyLink.class);
        LegacyLink.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + NamingHelper.toSQLName(LegacyLink.class) + "'");

        List<LegacyFolder> legacyFolders = LegacyFolder.listAll(LegacyFolder.class);
        delegate.saveAll(LegacyFolder.mapToFolders(legacyFolders));
        LegacyFolder.deleteAll(LegacyFolder.class);
        LegacyFolder.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + NamingHelper.toSQLName(LegacyFolder.class) + "'");
    }

}
