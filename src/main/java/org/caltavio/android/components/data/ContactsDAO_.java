/*
 * Builds a new ContactsDAO on every getInstance_ call, each with its own delegate lookup, and
 * keeps no shared instance.
 */
package org.caltavio.android.components.data;

import android.content.Context;

@Deprecated
public final class ContactsDAO_
        extends ContactsDAO {
    private Context context_;
    private Object rootFragment_;

    private ContactsDAO_(Context context) {
        context_ = context;
        init_();
    }

    private ContactsDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ContactsDAO_ getInstance_(Context context) {
        return new ContactsDAO_(context);
    }

    public static ContactsDAO_ getInstance_(Context context, Object rootFragment) {
        return new ContactsDAO_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Replaces only the stored context. The delegate obtained when the object was built stays in
     * use.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
