/*
 * Lets an implementer report its current view type, store a new one, name the key it is saved
 * under and supply a default.
 */
package org.caltavio.android.interfaces;

public interface ChangeableViewType {

    int getViewType();

    void saveViewType(int type);

    String getViewTypeKey();

    int getDefaultViewType();
}
