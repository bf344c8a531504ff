/*
 * Maps file extensions, data-layer DocumentType values and raw type strings to three document
 * kinds, and maps back to DocumentType. The Gson names "img", "pdf" and "html" are what serialized
 * data uses for each constant.
 */
package org.caltavio.android.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.caltavio.data.model.DocumentType;

public enum DocumentFileType {
    @SerializedName("img")
    IMAGE, @SerializedName("pdf")
    PDF, @SerializedName("html")
    HTML;

    /**
     * Used only by isExtensionSupported. Every entry has a leading dot.
     */
    public static final String[] DOCUMENT_EXTENSIONS = { ".jpg", ".gif", ".png", ".pdf", ".doc", ".docx", ".ppt", ".pptx" };

    public static final String EXT_JPG = ".jpg";
    public static final String EXT_GIF = ".gif";
    public static final String EXT_PNG = ".png";
    public static final String EXT_PDF = ".pdf";
    public static final String EXT_DOC = ".doc";
    public static final String EXT_DOCX = ".docx";
    public static final String EXT_PPT = ".ppt";
    public static final String EXT_PPTX = ".pptx";

    public static DocumentFileType fromExtension(String fileExtension) {
        DocumentFileType result = null;
        if (!TextUtils.isEmpty(fileExtension)) {
            // Adds a leading dot, so "png" becomes ".png". The switch below is case-sensitive, so
            // ".PNG" still gives null. Office extensions are also reported as PDF.
            fileExtension = fileExtension.startsWith(".") ? fileExtension : ("." + fileExtension);
            switch (fileExtension) {
                case EXT_JPG:
                case EXT_GIF:
                case EXT_PNG:
                    result = IMAGE;
                    break;
                case EXT_PDF:
                case EXT_DOC:
                case EXT_DOCX:
                case EXT_PPT:
                case EXT_PPTX:
                    result = PDF;
                    break;
            }
        }
        return result;
    }

    /**
     * No dot is added here, unlike fromExtension: "pdf" returns false while ".PDF" returns true. A
     * null argument returns false.
     */
    public static boolean isExtensionSupported(String fileExtension) {
        boolean result = false;
        for (String ext : DOCUMENT_EXTENSIONS ) {
            if (ext.equalsIgnoreCase(fileExtension)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * A null argument gives null, and so does any DocumentType without a case below.
     */
    public static DocumentFileType fromDocumentType(DocumentType type) {
        DocumentFileType result = null;
        if (type != null) {
            switch (type) {
                case PDF:
                    result = PDF;
                    break;
                case HTML:
                    result = HTML;
                    break;
                case IMAGE:
                    result = IMAGE;
                    break;
            }
        }
        return result;
    }

    public DocumentType toDocumentType() {
        DocumentType res = null;
        switch (this) {
            case PDF:
                res = DocumentType.PDF;
                break;
            case HTML:
                res = DocumentType.HTML;
                break;
            case IMAGE:
                res = DocumentType.IMAGE;
                break;
        }
        return res;
    }

    /**
     * A null argument throws NullPointerException. Locale.ROOT makes "IMG" map to IMAGE whatever
     * the device locale is. Unknown strings throw instead of returning null.
     */
    public static DocumentFileType fromRawFileType(String rawFileType) {
        DocumentFileType type;
        switch (rawFileType.toLowerCase(Locale.ROOT)) {
            case "img":
                type = DocumentFileType.IMAGE;
                break;
            case "pdf":
                type = DocumentFileType.PDF;
                break;
            case "html":
                type = DocumentFileType.HTML;
                break;
            default:
                throw new IllegalArgumentException("Unknown file type: " + rawFileType);
        }
        return type;
    }
}
