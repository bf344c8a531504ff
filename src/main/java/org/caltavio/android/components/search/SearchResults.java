package org.caltavio.android.components.search;

import java.util.List;

import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.LegacyContact;

/**
 * Results for the search.
 */
public class SearchResults {

    public boolean hasMore;         // has more data available (pagination)
    public int count         = -1;  // total number of items
    public boolean local;           // is the result local or from server
    public boolean immediate;       // whether the local search was started as immediate
    public boolean sort      = true; // whether or not to sort

    public List<LegacyContact> contacts;
    public List<IContentElement> contentElements;

    /**
     * A negative count means the total is unknown. The size of both lists is then summed once and
     * cached, so later list changes are not reflected.
     */
    public int getCount() {
        if (count < 0) {
            int total = 0;
            if (contentElements != null)
                total = contentElements.size();
            if (contacts != null)
                total += contacts.size();
            count = total;
        }
        return count;
    }

}
