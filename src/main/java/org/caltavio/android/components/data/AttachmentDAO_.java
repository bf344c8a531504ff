/*
 * Factory subclass that builds a new AttachmentDAO on every getInstance_ call and records the
 * given context and optional root fragment. rebind only swaps the stored context, since init_ does
 * nothing.
 */
package org.caltavio.android.components.data;

import android.content.Context;

@Deprecated
public final class AttachmentDAO_
    extends AttachmentDAO
{

    private Context context;
    private Object rootFragment;

    private AttachmentDAO_(Context context) {
        this.context = context;
        init_();
    }

    private AttachmentDAO_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    /**
     * There is no caching, so each call also fetches a fresh delegate through the superclass
     * constructor.
     */
    public static AttachmentDAO_ getInstance_(Context context) {
        return new AttachmentDAO_(context);
    }

    public static AttachmentDAO_ getInstance_(Context context, Object rootFragment) {
        return new AttachmentDAO_(context, rootFragment);
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    private void init_() {
    }

}
