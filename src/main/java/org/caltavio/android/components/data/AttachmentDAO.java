/*
 * Adapts an attachment data source that works on Attachment to the SynchronousLocalDataSource
 * interface for LegacyAttachment. Each call converts its arguments with the LegacyAttachment
 * mappers and forwards them to the bridge delegate, which is fetched once in the constructor.
 * Results are converted back on return; count and removeAll pass straight through.
 */
package org.caltavio.android.components.data;

import java.util.Collection;
import java.util.List;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.models.LegacyAttachment;
import org.caltavio.data.local.api.bridge.BridgeAttachmentDataSource;
import org.caltavio.data.local.api.bridge.SynchronousLocalDataSource;
import org.caltavio.data.model.Attachment;

@Deprecated
public class AttachmentDAO implements SynchronousLocalDataSource<LegacyAttachment> {

    private final BridgeAttachmentDataSource delegate;

    /**
     * The app component must be available before construction, because the delegate is looked up
     * here and kept for the object's lifetime.
     */
    public AttachmentDAO() {
        // Initialize the delegate by retrieving the data component from the AppComponent
        this.delegate = Caltavio.getAppComponent().dataComponent().getBridgeAttachmentDataSource();
    }

    public List<LegacyAttachment> findAllAttachmentsForConversation(String conversationId) {
        return LegacyAttachment.mapToLegacyAttachments(delegate.findAllAttachmentsForConversation(conversationId));
    }

    @Override
    public long count() {
        return delegate.count();
    }

    @Override
    public List<LegacyAttachment> findAll() {
        return LegacyAttachment.mapToLegacyAttachments(delegate.findAll());
    }

    /**
     * The ids arrive as one String and are passed to the delegate as they are.
     */
    @Override
    public List<LegacyAttachment> findByIdList(String attachmentIds) {
        return LegacyAttachment.mapToLegacyAttachments(delegate.findByIdList(attachmentIds));
    }

    @Override
    public LegacyAttachment findById(String id) {

        // A missing attachment stays null instead of being passed to the mapper.
        final Attachment attachment = delegate.findById(id);
        return attachment != null ? LegacyAttachment.mapToLegacyAttachment(attachment) : null;
    }

    @Override
    public void save(LegacyAttachment attachment) {
        delegate.save(LegacyAttachment.mapToAttachment(attachment));
    }

    @Override
    public void saveAll(Collection<? extends LegacyAttachment> attachments) {
        delegate.saveAll(LegacyAttachment.mapToAttachments(attachments));
    }

    @Override
    public void updateAll(Collection<? extends LegacyAttachment> attachments) {
        delegate.updateAll(LegacyAttachment.mapToAttachments(attachments));
    }

    @Override
    public void remove(LegacyAttachment attachment) {
        delegate.remove(LegacyAttachment.mapToAttachment(attachment));
    }

    @Override
    public void remove(List<? extends LegacyAttachment> attachments) {
        delegate.remove(LegacyAttachment.mapToAttachments(attachments));
    }

    @Override
    public void removeAll() {
        delegate.removeAll();
    }
}
