/*
 * Each constant stands for an external literature search service and builds a search URL and a
 * display name for it.
 */
package org.caltavio.android.models;

public enum ExternalSearchProvider {
    GOOGLE_SCHOLAR, PUBMED, KHRESMOI;

    private static final String PREPARED_GOOGLE_SCHOLAR_URL = "https://scholar.google.com/scholar?q=%s";
    private static final String PREPARED_PUBMED_URL = "https://www.ncbi.nlm.nih.gov/pubmed/?term=%s";
    private static final String PREPARED_KHRESMOI_URL = "http://everyone.khresmoi.eu/hon-search/?q=%s&start=0&fq=docType:html&group.field=domain&overrideQ=&searchLanguage=de";

    /**
     * The query goes into the %s slot exactly as given, with no URL encoding. For example, PUBMED
     * with "asthma" gives the PubMed template ending in term=asthma.
     */
    public String getSearchUrl(String query) {
        String url = "";
        switch (this) {
            case GOOGLE_SCHOLAR:
                url = String.format(PREPARED_GOOGLE_SCHOLAR_URL, query);
                break;
            case PUBMED:
                url = String.format(PREPARED_PUBMED_URL, query);
                break;
            case KHRESMOI:
                url = String.format(PREPARED_KHRESMOI_URL, query);
                break;
        }
        return url;
    }

    /**
     * Gives a human-readable label; the constant name itself is not used.
     */
    public String getName() {
        String name = "";
        switch (this) {
            case GOOGLE_SCHOLAR:
                name = "Google Scholar";
                break;
            case PUBMED:
                name = "PubMed";
                break;
            case KHRESMOI:
                name = "Khresmoi";
                break;
        }
        return name;
    }
}
