/*
 * Orders elements by name without regard to case, then breaks case-only ties so that the higher
 * char comes first. For example, "a" (97) beats "A" (65), which puts "abc" before "Abc". A null
 * element or null name on either side gives 0.
 */
package org.caltavio.android.utils;

import java.util.Comparator;

import org.caltavio.android.interfaces.IContentElement;

public class CaltavioContentElementNameComparator implements Comparator<IContentElement> {

    @Override
    public int compare(IContentElement lhs, IContentElement rhs) {
        int comparedResult = 0;
        if (lhs != null && rhs != null && lhs.getName() != null && rhs.getName() != null) {
            comparedResult = lhs.getName().compareToIgnoreCase(rhs.getName());
            // An ignore-case result of 0 means both names have the same length, so indexing rhs
            // with lhs's length stays in range.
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
        return comparedResult;
    }

}
