// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.model.LinkTapEvent (not served).
package com.github.barteksc.pdfviewer.model;

import com.shockwave.pdfium.PdfDocument;

public class LinkTapEvent {
    private final PdfDocument.Link link;

    /**
     * The library's event also holds tap coordinates.
     */
    public LinkTapEvent(PdfDocument.Link link) {
        this.link = link;
    }

    public PdfDocument.Link getLink() {
        return link;
    }
}
