/*
 * Builds a legacy content element from a JSON object according to the item type. It fills in the
 * fields for that type, then sets the shared id and name, and saves the element before returning
 * it. Any type other than article, link or document returns null and saves nothing.
 */
package org.caltavio.android.components.serializer;

import org.json.JSONObject;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyArticle;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.LegacyLink;

public class CopyPublicFileDeserializer {

    public IContentElement parseAndSaveContentElement(ItemType itemType, JSONObject jsonFile) {
        IContentElement element = null;
        switch (itemType) {
            case ARTICLE:
                LegacyArticle article = new LegacyArticle();
                element = article;
                article.setContentHtml(jsonFile.optString("content_html"));
                break;

            case LINK:
                LegacyLink link = new LegacyLink();
                element = link;
                link.setUrl(jsonFile.optString("url"));
                break;

            case DOCUMENT:
                LegacyDocument document = new LegacyDocument();
                element = document;
                // An absent file_type reaches fromRawFileType as an empty string. The plain
                // optString calls used elsewhere also give an empty string for a missing key.
                document.setFileType(DocumentFileType.fromRawFileType(jsonFile.optString("file_type", "")));
                document.setFileUrl(jsonFile.optString("file_url"));
                document.setThumbnailUrl(jsonFile.optString("thumbnail_url"));
                // A missing or unconvertible value makes the document shareable, because the
                // fallback is true.
                document.setExternallyShareable(jsonFile.optBoolean("shareable_externally", true));
                break;

            default:
                element = null;
        }

        if (element != null) {
            element.setUuid(jsonFile.optString("id"));
            element.setName(jsonFile.optString("name"));

            // The save runs only after id and name are set, so every stored element carries both.
            element.save();
        }

        return element;
    }

}
