package org.caltavio.android.utils;

import java.util.Comparator;

import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ItemType;

/**
 * Folders come before all other types, then names follow the same order as
 * CaltavioContentElementNameComparator: case-insensitive, ties higher char first, so "a" before "A".
 * A null element or name gives 0, which skips the folder check too.
 */
public class CaltavioFolderFirstNameComparator implements Comparator<IContentElement> {


    @Override
    public int compare(IContentElement lhs, IContentElement rhs) {
        int comparedResult = 0;

        if (lhs != null && rhs != null && lhs.getName() != null && rhs.getName() != null) {
            if (lhs.getObjectType() == ItemType.FOLDER && rhs.getObjectType() != ItemType.FOLDER) {
                comparedResult = -1;
            } else if (lhs.getObjectType() != ItemType.FOLDER && rhs.getObjectType() == ItemType.FOLDER) {
                comparedResult = 1;
            } else {
                comparedResult = lhs.getName().compareToIgnoreCase(rhs.getName());
                if (comparedResult == 0) {
                    for (int i = 0; i < lhs.getName().length(); i++) {
                        if (lhs.getName().charAt(i) > rhs.getName().charAt(i)) {
                            comparedResult = -1;
                            break;
                        } else if (lhs.getName().charAt(i) < rhs.getName().charAt(i)) {
                            comparedResult = 1;
                            break;
                        }
                    }
                }
            }
        }
        return comparedResult;
    }
}
