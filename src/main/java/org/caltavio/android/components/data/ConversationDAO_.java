/*
 * Builds ConversationDAO objects with their collaborators wired in. Each getInstance_ call returns
 * a new object. init_ fills mMessageDAO and mAttachmentDAO from MessageDAO_ and AttachmentDAO_
 * using the same context and root fragment. rebind swaps the context and rebuilds both
 * collaborators.
 */
package org.caltavio.android.components.data;

import android.content.Context;

@Deprecated
public final class ConversationDAO_
    extends ConversationDAO
{


    private Context context;
    private Object rootFragment;

    private ConversationDAO_(Context context) {
        this.context = context;
        // Runs in the constructor so the collaborators are set before the object is returned.
        init_();
    }

    private ConversationDAO_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static ConversationDAO_ getInstance_(Context context) {
        return new ConversationDAO_(context);
    }

    public static ConversationDAO_ getInstance_(Context context, Object rootFragment) {
        return new ConversationDAO_(context, rootFragment);
    }

    private void init_() {
        mMessageDAO = MessageDAO_.getInstance_(context, rootFragment);
        mAttachmentDAO = AttachmentDAO_.getInstance_(context, rootFragment);
    }

    public void rebind(Context context) {
        this.context = context;
        // Rebuilds both collaborators with the new context and the root fragment kept from
        // construction.
        init_();
    }

}
