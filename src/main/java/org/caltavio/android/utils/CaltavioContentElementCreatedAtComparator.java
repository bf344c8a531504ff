/*
 * Orders elements newest first by client creation time, and a non-positive time counts as 0. Equal
 * times fall back to the inherited name order, so elements with no time still sort by name.
 */
package org.caltavio.android.utils;

import org.caltavio.android.interfaces.IContentElement;

public class CaltavioContentElementCreatedAtComparator extends CaltavioContentElementNameComparator {

    @Override
    public int compare(IContentElement lhs, IContentElement rhs) {
        int comparedResult = getCreatedAt(rhs).compareTo(getCreatedAt(lhs));
        if (comparedResult == 0) {
            comparedResult = super.compare(lhs, rhs);
        }
        return comparedResult;
    }

    private Long getCreatedAt(IContentElement contentElement) {
        Long createdAt = 0L;
        if (contentElement.getClientCreatedAt() > 0) {
            createdAt = contentElement.getClientCreatedAt();
        }
        return createdAt;
    }
}
