/*
 * Holds an attachment in the older app model, as Gson fills it from JSON where the nested
 * attachment_attributes object carries most values, and converts it to and from the data layer's
 * Attachment. copyAttributes flattens the nested attributes into the top-level fields.
 * mapToAttachment and save read only those top-level fields, so a freshly parsed object must go
 * through copyAttributes before it is mapped or saved. mapToLegacyAttachment goes the other way:
 * it builds a fresh attributes object, loads the message and conversation by id, and then calls
 * copyAttributes so the nested and flat views agree. toContentElement turns the attachment into an
 * article, document or link element.
 */
package org.caltavio.android.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.data.model.Attachment;
import org.caltavio.data.model.AttachmentContent;
import org.caltavio.data.model.AttachmentMeta;
import org.caltavio.data.model.BinaryUploadState;
import org.caltavio.data.model.DocumentType;

@Deprecated
public class LegacyAttachment {
    /**
     * Gson fills this from attachment_id. It becomes the Attachment id in mapToAttachment and is
     * distinct from attachmentId, which comes from the nested attributes and is carried in the
     * meta.
     */
    @SerializedName("attachment_id")
    private String uuid;
    /**
     * Picks the branch in toContentElement. It must be non-null before mapToAttachment, which
     * calls toCaltavioContentType on it without a check.
     */
    @SerializedName("attachment_type")
    private ItemType type;
    /**
     * mapToAttachment uses this for the message id and, when createdAt is null, as the source of
     * the creation time. A null message is only usable there when createdAt is set.
     */
    private LegacyMessage message;
    private String attachmentId;
    private String name;
    private String userId;
    private String contentHtml;
    private DocumentFileType fileType;
    private FileUploadStatus fileUploadStatus;
    private String fileUrl;
    private String thumbnailUrl;
    private String linkUrl;
    private long lockVersion;
    private boolean writable;
    /**
     * Copied from the attributes. When non-empty, toContentElement uses it as the element's uuid.
     */
    private String savedFromId;
    /**
     * Starts true, so an object built through the no-arg constructor, which Gson uses when one
     * exists, keeps this value until copyAttributes or the setter replaces it.
     */
    private boolean externallyShareable = true;

    /**
     * Nested object as parsed from JSON. The flat fields above mirror it only after
     * copyAttributes, while toContentElement reads its type-specific values straight from here.
     */
    @SerializedName("attachment_attributes")
    AttachmentAttributes attachmentAttributes;
    private LegacyConversation conversation;
    /**
     * Creation time as a string. mapToAttachment falls back to the message's creation time when
     * this is null.
     */
    private String createdAt;

    public LegacyAttachment() {
        super();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public ItemType getType() {
        return this.type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public LegacyMessage getMessage() {
        return message;
    }

    public void setMessage(LegacyMessage message) {
        this.message = message;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public DocumentFileType getFileType() {
        return fileType;
    }

    public void setFileType(DocumentFileType fileType) {
        this.fileType = fileType;
    }

    public FileUploadStatus getFileUploadStatus() {
        return fileUploadStatus;
    }

    public void setFileUploadStatus(FileUploadStatus fileUploadStatus) {
        this.fileUploadStatus = fileUploadStatus;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public long getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(long lockVersion) {
        this.lockVersion = lockVersion;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public String getSavedFromId() {
        return savedFromId;
    }

    public void setSavedFromId(String savedFromId) {
        this.savedFromId = savedFromId;
    }

    public AttachmentAttributes getAttachmentAttributes() {
        return attachmentAttributes;
    }

    public void setAttachmentAttributes(AttachmentAttributes attachmentAttributes) {
        this.attachmentAttributes = attachmentAttributes;
    }

    public LegacyConversation getConversation() {
        return conversation;
    }

    public void setConversation(LegacyConversation conversation) {
        this.conversation = conversation;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Overwrites the thirteen flat fields below with the nested values, nulls included, so
     * anything set earlier through those setters is lost. type, uuid, message, conversation and
     * createdAt are left alone. Does nothing when attachmentAttributes is null.
     */
    public void copyAttributes() {
        if (this.attachmentAttributes != null) {
            this.setLockVersion(attachmentAttributes.getLockVersion());
            this.setWritable(attachmentAttributes.isWritable());
            this.setSavedFromId(attachmentAttributes.getSavedFromId());
            this.setAttachmentId(attachmentAttributes.getId());
            this.setUserId(attachmentAttributes.getUserId());
            this.setName(attachmentAttributes.getName());
            this.setContentHtml(attachmentAttributes.getContentHtml());
            this.setFileType(attachmentAttributes.getFileType());
            this.setFileUploadStatus(attachmentAttributes.getFileUploadStatus());
            this.setFileUrl(attachmentAttributes.getFileUrl());
            this.setThumbnailUrl(attachmentAttributes.getThumbnailUrl());
            this.setLinkUrl(attachmentAttributes.getLinkUrl());
            this.setExternallyShareable(attachmentAttributes.isExternallyShareable());
        }
    }

    /**
     * Returns null when type or attachmentAttributes is null, or when type is none of ARTICLE,
     * DOCUMENT and LINK. Type-specific values come from attachmentAttributes, while name and
     * savedFromId come from the flat fields, so those two stay null unless copyAttributes or the
     * setters filled them.
     */
    public IContentElement toContentElement() {
        IContentElement contentElement = null;
        if (getType() != null && attachmentAttributes != null) {
            switch (getType()) {
                case ARTICLE:
                    contentElement = new LegacyArticle();
                    ((LegacyArticle) contentElement).setContentHtml(attachmentAttributes.getContentHtml());
                    break;
                case DOCUMENT:
                    contentElement = new LegacyDocument();
                    ((LegacyDocument) contentElement).setFileType(attachmentAttributes.getFileType());
                    ((LegacyDocument) contentElement).setFileUrl(attachmentAttributes.getFileUrl());
                    ((LegacyDocument) contentElement).setExternallyShareable(attachmentAttributes.isExternallyShareable());
                    break;
                case LINK:
                    contentElement = new LegacyLink();
                    ((LegacyLink) contentElement).setUrl(attachmentAttributes.getLinkUrl());
                    break;
            }
        }

        // Fill in the common fields;
        if (contentElement != null) {
            contentElement.setName(this.getName());
            // TextUtils.isEmpty treats null and "" alike, so either one skips this step and the
            // element's uuid is not touched here.
            if (!TextUtils.isEmpty(this.getSavedFromId())) {
                contentElement.setUuid(this.getSavedFromId());
            }
        }
        return contentElement;
    }


    public boolean isExternallyShareable() {
        return externallyShareable;
    }

    public void setExternallyShareable(boolean externallyShareable) {
        this.externallyShareable = externallyShareable;
    }

    /**
     * Saves the attachment through the bridge data source.
     *
     * @return always -1.
     */
    @Deprecated
    public long save() {
        Caltavio.getAppComponent().dataComponent().getBridgeAttachmentDataSource().save(mapToAttachment(this));
        return -1;
    }

    /**
     * Builds the data-layer Attachment from the flat fields only. A null fileType gives a null
     * document type, a null fileUploadStatus gives a null upload state, and a null conversation or
     * message gives an empty id string.
     */
    public static Attachment mapToAttachment(LegacyAttachment attachment) {
        DocumentType documentType = attachment.fileType != null ? attachment.fileType
                .toDocumentType() : null;
        AttachmentContent content = new AttachmentContent(
                attachment.contentHtml,
                attachment.fileUrl,
                attachment.thumbnailUrl,
                documentType,
                attachment.linkUrl,
                attachment.name,
                attachment.type.toCaltavioContentType()
        );
        BinaryUploadState uploadState =
                attachment.fileUploadStatus != null ? attachment.fileUploadStatus
                        .toBinaryUploadState() : null;
        // For example, an object whose createdAt is null and whose message has a creation time
        // takes the message's time. If both createdAt and message are null, the getCreatedAt call
        // has no target.
        String attachmentCreatedAt = attachment.createdAt != null ? attachment.createdAt
                : attachment.message.getCreatedAt();
        AttachmentMeta attachmentMeta = new AttachmentMeta(uploadState,
                attachment.conversation != null ?
                        attachment.conversation.getUuid() : "",
                attachmentCreatedAt, attachment.externallyShareable,
                attachment.attachmentId,
                attachment.lockVersion,
                attachment.message != null ? attachment.message.getUuid() : "",
                attachment.savedFromId,
                attachment.userId,
                attachment.writable);
        return new Attachment(attachment.uuid, content, attachmentMeta);
    }

    /**
     * Maps each element in iteration order into a new list. An empty collection gives an empty
     * list, and a null one throws from the loop.
     */
    public static List<Attachment> mapToAttachments(Collection<? extends LegacyAttachment>
                                                            legacyAttachments) {
        List<Attachment> attachments = new ArrayList<>();
        for (LegacyAttachment legacyAttachment : legacyAttachments) {
            attachments.add(mapToAttachment(legacyAttachment));
        }
        return attachments;
    }

    /**
     * Rebuilds the nested attributes first and the flat fields last, through copyAttributes, so
     * both hold the same values. The meta id goes into attributes and so into attachmentId, while
     * the Attachment's own id becomes uuid, reversing mapToAttachment.
     */
    public static LegacyAttachment mapToLegacyAttachment(Attachment attachment) {
        AttachmentAttributes attributes = new AttachmentAttributes();
        attributes.setName(attachment.getContent().getName());
        attributes.setContentHtml(attachment.getContent().getArticleNote());
        attributes.setFileType(DocumentFileType
                .fromDocumentType(attachment.getContent().getDocumentType()));
        attributes.setFileUrl(attachment.getContent().getDocumentFileUrl());
        attributes.setThumbnailUrl(attachment.getContent().getDocumentThumbnailUrl());
        attributes.setLinkUrl(attachment.getContent().getLinkUrl());
        attributes.setExternallyShareable(attachment.getMeta().getExternallyShareable());
        attributes.setFileUploadStatus(FileUploadStatus
                .fromBinaryUploadState(attachment.getMeta().getBinaryUploadState()));
        attributes.setWritable(attachment.getMeta().getWritable());
        attributes.setLockVersion(attachment.getMeta().getLockVersion());
        attributes.setSavedFromId(attachment.getMeta().getSavedFromChatShareCopyId());
        attributes.setUserId(attachment.getMeta().getUserId());
        attributes.setId(attachment.getMeta().getId());

        LegacyAttachment legacyAttachment = new LegacyAttachment();
        legacyAttachment.setUuid(attachment.getId());
        legacyAttachment.setType(ItemType.fromCaltavioContentType(attachment
                .getContent().getType()));
        // Message and conversation are loaded from their DAOs by the ids in the meta, and whatever
        // findById returns is stored as is.
        legacyAttachment.setMessage(Caltavio.getAppComponent().messageDAO()
                .findById(attachment.getMeta().getMessageId()));
        legacyAttachment.setConversation(Caltavio.getAppComponent().conversationDAO()
                .findById(attachment.getMeta().getConversationId()));
        legacyAttachment.setAttachmentAttributes(attributes);
        // Set directly because copyAttributes does not copy createdAt.
        legacyAttachment.setCreatedAt(attachment.getMeta().getCreatedAt());
        // Must come after setAttachmentAttributes. Without it, the flat fields read by
        // mapToAttachment and save would stay at their defaults.
        legacyAttachment.copyAttributes();
        return legacyAttachment;
    }

    /**
     * Same order-keeping loop as mapToAttachments in the other direction. Each element costs two
     * DAO lookups.
     */
    public static List<LegacyAttachment> mapToLegacyAttachments(List<Attachment> attachments) {
        List<LegacyAttachment> legacyAttachments = new ArrayList<>();
        for (Attachment attachment : attachments) {
            legacyAttachments.add(mapToLegacyAttachment(attachment));
        }
        return legacyAttachments;
    }
}
