// Stand-in for PdfiumAndroid's com.shockwave.pdfium.PdfDocument (not served): only its Link, a link
// area of a page that goes to another page (destPageIdx) or to a URI.
package com.shockwave.pdfium;

public class PdfDocument {
    private PdfDocument() {
    }

    public static class Link {
        private final Integer destPageIdx;
        private final String uri;

        public Link(Integer destPageIdx, String uri) {
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
