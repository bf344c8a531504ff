/*
 * Converts between the domain content kinds Article, Document, Folder and Link and the single
 * OBCaltavioContent entity that stores all of them in one shape. Writing dispatches on the model's
 * runtime class and records the kind in contentType as the CaltavioContentType enum name. Reading
 * converts that string back and picks the matching builder. Each kind sets the shared columns plus
 * its own prefixed ones (articleContent, document*, link*) and does not pass the other kinds'
 * fields. The caller's localId becomes the entity's oid, while id carries the model's own id.
 */
package org.caltavio.data.local.objectbox.android.mapper

import org.caltavio.data.local.objectbox.android.model.OBCaltavioContent
import org.caltavio.data.model.Article
import org.caltavio.data.model.Document
import org.caltavio.data.model.Folder
import org.caltavio.data.model.Link
import org.caltavio.data.model.CaltavioContent
import org.caltavio.data.model.CaltavioContentType

object CaltavioContentMapper : Mapper<CaltavioContent, OBCaltavioContent> {

    override fun mapModelToOBModel(model: CaltavioContent, localId: Long): OBCaltavioContent =
        mapCaltavioContentToOBCaltavioContent(model, localId)

    override fun mapOBModelToModel(obModel: OBCaltavioContent): CaltavioContent =
        mapOBCaltavioContentToCaltavioContent(obModel)

    /**
     * Converts contentType with toCaltavioContentType and selects the builder. Any type outside
     * the four handled cases makes error() throw an IllegalStateException whose message includes
     * the stored string and the entity.
     */
    private fun mapOBCaltavioContentToCaltavioContent(obCaltavioContent: OBCaltavioContent): CaltavioContent =
        when (obCaltavioContent.contentType.toCaltavioContentType()) {
            CaltavioContentType.ARTICLE -> mapOBCaltavioContentToArticle(obCaltavioContent)
            CaltavioContentType.DOCUMENT -> mapOBCaltavioContentToDocument(obCaltavioContent)
            CaltavioContentType.FOLDER -> mapOBCaltavioContentToFolder(obCaltavioContent)
            CaltavioContentType.LINK -> mapOBCaltavioContentToLink(obCaltavioContent)
            else -> error("Unknown caltavio content type: ${obCaltavioContent.contentType} for $obCaltavioContent")
        }

    private fun mapCaltavioContentToOBCaltavioContent(
        caltavioContent: CaltavioContent,
        localId: Long = 0,
    ): OBCaltavioContent {
        // The Kotlin type check, not any field, decides which contentType is written, so a Folder
        // always stores FOLDER.name. Any other CaltavioContent subtype throws
        // IllegalStateException.
        return when (caltavioContent) {
            is Article -> mapArticleToOBCaltavioContent(caltavioContent, localId)
            is Document -> mapDocumentToOBCaltavioContent(caltavioContent, localId)
            is Folder -> mapFolderToOBCaltavioContent(caltavioContent, localId)
            is Link -> mapLinkToOBCaltavioContent(caltavioContent, localId)
            else -> error("Unknown caltavioContent type: $caltavioContent")
        }
    }

    /**
     * Nullable stored text becomes "" via orEmpty, so a row with a null name reads back the same
     * as one holding an empty name.
     */
    private fun mapOBCaltavioContentToArticle(caltavioContent: OBCaltavioContent) = Article(
        id = caltavioContent.id,
        shared = caltavioContent.shared,
        removed = caltavioContent.removed,
        version = caltavioContent.version,
        createdAt = caltavioContent.createdAt,
        updatedAt = caltavioContent.updatedAt,
        name = caltavioContent.name.orEmpty(),
        content = caltavioContent.articleContent.orEmpty(),
    )

    /**
     * Of the kind-specific columns, only articleContent is set here. contentType holds the enum
     * name so the read path can recover ARTICLE.
     */
    private fun mapArticleToOBCaltavioContent(article: Article, localId: Long) = OBCaltavioContent(
        id = article.id,
        name = article.name,
        contentType = CaltavioContentType.ARTICLE.name,
        articleContent = article.content,
        version = article.version,
        updatedAt = article.updatedAt,
        createdAt = article.createdAt,
        shared = article.shared,
        removed = article.removed,
        oid = localId,
    )

    /**
     * type and deferredUploadStatus stay null when their stored names are null, because the
     * conversion is guarded with ?.; the URL fields fall back to "" instead.
     */
    private fun mapOBCaltavioContentToDocument(caltavioContent: OBCaltavioContent) = Document(
        id = caltavioContent.id,
        shared = caltavioContent.shared,
        removed = caltavioContent.removed,
        version = caltavioContent.version,
        createdAt = caltavioContent.createdAt,
        updatedAt = caltavioContent.updatedAt,
        name = caltavioContent.name.orEmpty(),
        type = caltavioContent.documentFileType?.toDocumentType(),
        url = caltavioContent.documentUrl.orEmpty(),
        thumbnailUrl = caltavioContent.documentThumbnailUrl.orEmpty(),
        deferredUploadUrl = caltavioContent.documentDeferredUploadUrl.orEmpty(),
        deferredUploadStatus = caltavioContent.documentFileUploadStatus?.toBinaryUploadState(),
        externallyShareable = caltavioContent.documentExternallyShareable,
    )

    /**
     * Enum fields are stored by name, and a null enum writes a null column, which the reader maps
     * back to null.
     */
    private fun mapDocumentToOBCaltavioContent(document: Document, localId: Long) = OBCaltavioContent(
        id = document.id,
        name = document.name,
        contentType = CaltavioContentType.DOCUMENT.name,
        documentFileType = document.type?.name,
        documentUrl = document.url,
        documentThumbnailUrl = document.thumbnailUrl,
        documentExternallyShareable = document.externallyShareable,
        documentDeferredUploadUrl = document.deferredUploadUrl,
        documentFileUploadStatus = document.deferredUploadStatus?.name,
        version = document.version,
        updatedAt = document.updatedAt,
        createdAt = document.createdAt,
        shared = document.shared,
        removed = document.removed,
        oid = localId,
    )

    /**
     * Folders carry no kind-specific columns, only the shared metadata and name.
     */
    private fun mapOBCaltavioContentToFolder(caltavioContent: OBCaltavioContent) = Folder(
        id = caltavioContent.id,
        shared = caltavioContent.shared,
        removed = caltavioContent.removed,
        version = caltavioContent.version,
        createdAt = caltavioContent.createdAt,
        updatedAt = caltavioContent.updatedAt,
        name = caltavioContent.name.orEmpty(),
    )

    private fun mapFolderToOBCaltavioContent(folder: Folder, localId: Long) = OBCaltavioContent(
        id = folder.id,
        name = folder.name,
        contentType = CaltavioContentType.FOLDER.name,
        version = folder.version,
        updatedAt = folder.updatedAt,
        createdAt = folder.createdAt,
        shared = folder.shared,
        removed = folder.removed,
        oid = localId,
    )

    /**
     * URLs come from the link-prefixed columns, not the document ones, and null becomes "".
     */
    private fun mapOBCaltavioContentToLink(caltavioContent: OBCaltavioContent) = Link(
        id = caltavioContent.id,
        shared = caltavioContent.shared,
        removed = caltavioContent.removed,
        version = caltavioContent.version,
        createdAt = caltavioContent.createdAt,
        updatedAt = caltavioContent.updatedAt,
        name = caltavioContent.name.orEmpty(),
        url = caltavioContent.linkUrl.orEmpty(),
        thumbnailUrl = caltavioContent.linkThumbnailUrl.orEmpty(),
    )


    /**
     * url and thumbnailUrl go into linkUrl and linkThumbnailUrl, the columns the Link reader reads
     * back.
     */
    private fun mapLinkToOBCaltavioContent(link: Link, localId: Long) = OBCaltavioContent(
        id = link.id,
        name = link.name,
        contentType = CaltavioContentType.LINK.name,
        version = link.version,
        updatedAt = link.updatedAt,
        createdAt = link.createdAt,
        shared = link.shared,
        removed = link.removed,
        linkUrl = link.url,
        linkThumbnailUrl = link.thumbnailUrl,
        oid = localId,
    )
}
