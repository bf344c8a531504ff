package org.caltavio.android.data.dto;

import org.caltavio.android.R;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.FileUploadStatus;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.LegacyLink;

/**
 * One row of the files and folders lists: a content element, or a section header (type HEADER,
 * text is the label). sectionFirstPosition is the list index of the row's section header.
 */
public class CollectionItemDto {
    public String uuid;
    public String text;
    public String thumbnailUrl;
    public String sharedByUrl;
    public CollectionItemType type;
    /** Drawable of the content kind, 0 for none. */
    public int contentTypeIcon;
    /** Drawable shown right of the name in the list, 0 for none. */
    public int rightIcon;
    public int sectionFirstPosition;
    /** The element failed for good (a document whose upload failed). */
    public boolean error;
    public long createdAt;

    /**
     * Icons follow Utils.mrvItemFromContentElement: by type, documents by file type.
     */
    public static CollectionItemDto fromContentElement(IContentElement element) {
        CollectionItemDto item = new CollectionItemDto();
        item.uuid = element.getUuid();
        item.text = element.getName();
        item.type = CollectionItemType.fromItemType(element.getObjectType());
        item.createdAt = element.getClientCreatedAt();
        if (element.isShared() && element.getSharedBy() != null) {
            item.sharedByUrl = element.getSharedBy().getAvatarUrl();
        }
        if (item.type == CollectionItemType.ARTICLE) {
            item.contentTypeIcon = R.drawable.ic_note_black_24dp;
        } else if (item.type == CollectionItemType.LINK) {
            item.contentTypeIcon = R.drawable.ic_link_black_24dp;
        } else if (item.type == CollectionItemType.FOLDER) {
            item.contentTypeIcon = R.drawable.ic_folder_black_24dp;
        }
        if (element instanceof LegacyDocument) {
            LegacyDocument document = (LegacyDocument) element;
            item.thumbnailUrl = document.getThumbnailUrl();
            item.contentTypeIcon = document.getFileType() == DocumentFileType.IMAGE
                    ? R.drawable.ic_photo_black_24dp : R.drawable.ic_description_black_24dp;
            item.error = document.getFileUploadStatus() == FileUploadStatus.UNRECOVERABLE_ERROR;
        } else if (element instanceof LegacyLink) {
            item.thumbnailUrl = ((LegacyLink) element).getThumbnailUrl();
        }
        return item;
    }
}
