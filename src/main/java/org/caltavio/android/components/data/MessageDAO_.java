/*
 * Builds MessageDAO objects and supplies the attachment DAO that saveAll needs. Each getInstance_
 * call creates a new object, and init_ fills mAttachmentDAO from the stored context and the
 * optional root fragment.
 */
package org.caltavio.android.components.data;

import android.content.Context;

@Deprecated
public final class MessageDAO_
        extends MessageDAO {

    private Context context_;

    private Object rootFragment_;

    private MessageDAO_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private MessageDAO_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MessageDAO_ getInstance_(Context context) {
        return new MessageDAO_(context);
    }

    public static MessageDAO_ getInstance_(Context context, Object rootFragment) {
        return new MessageDAO_(context, rootFragment);
    }

    private void init_() {
        mAttachmentDAO = AttachmentDAO_.getInstance_(context_, rootFragment_);
    }

    /**
     * Swaps the context and runs init_ again, replacing mAttachmentDAO with one built from the new
     * context and the existing rootFragment_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
