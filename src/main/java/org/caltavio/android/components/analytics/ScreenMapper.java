/*
 * Translates a screen's class simple name into a readable label for analytics, using a fixed
 * lookup table filled once in a static initializer. When no label exists, it falls back to the
 * original name.
 */
package org.caltavio.android.components.analytics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for selecting a correct tracking (screen) name, based on the real screen name,
 * to make easier to track (and analyze) the app usage
 */
public class ScreenMapper {

    /**
     * Keys must match getSimpleName() exactly; most activity keys carry a trailing underscore, so
     * a name without it finds no entry.
     */
    private static Map<String, String> screenNames = new HashMap<>();

    static {

        // Activities

        screenNames.put("AddFilesActivity_", "Add Files");
        screenNames.put("AddLinkActivity_", "Add Link");
        screenNames.put("AllFilesDetailActivity_", "All Files");
        screenNames.put("ConflictResolutionActivity_", "Conflicts");
        screenNames.put("ContactsSearchActivity_", "Search Contacts");
        screenNames.put("ContentElementSearchActivity_", "Search Files");
        screenNames.put("ConversationActivity_", "Chat");
        screenNames.put("ConversationDetailsActivity_", "Chat Detail");
        screenNames.put("CreateConversationActivity_", "Chat Create");
        screenNames.put("EditableArticleActivity_", "Article Edit");
        screenNames.put("FileInfoActivity_", "File Info");
        screenNames.put("FolderActivity_", "Folder");
        screenNames.put("HandleURLActivity_", "DeepLink Caltavio");
        screenNames.put("InviteToChatActivity_", "Chat Invite");
        screenNames.put("MergeLoginActivity_", "SignIn");
        screenNames.put("MyProfileActivity_", "Profile");
        // This key and SignUpActivity have no trailing underscore, unlike the other activity keys.
        screenNames.put("ReceiveDataActivity", "Import to Caltavio");
        screenNames.put("SearchActivity_", "Search");
        screenNames.put("ShareFileWithCaltavioContactsActivity_", "Share File");
        screenNames.put("SignUpActivity", "SignUp");
        screenNames.put("TOSActivity_", "Terms of Service");
        screenNames.put("UserProfileActivity_", "Contact Profile");
        screenNames.put("UserPublicFilesActivity_", "Shared Files");
        screenNames.put("WelcomeActivity_", "Welcome to Caltavio");

        // Fragments

        screenNames.put("ArticleDetailFragment", "Article Detail");
        // Two fragment keys share the label Article Detail, so both are reported as one screen.
        screenNames.put("ArticleFragment", "Article Detail");
        screenNames.put("ChatListFragment", "Chat List");
        screenNames.put("CollectionFragment", "Files & Folders List");
        screenNames.put("ContactListFragment", "Contact List");
        screenNames.put("DocumentFileDetailFragment", "Document Detail");
        screenNames.put("FilesFragment", "All Files List");
        screenNames.put("FoldersFragment", "All Folders List");
        screenNames.put("LinkDetailFragment", "Link Detail");
        screenNames.put("CaltavioFragment", "Guideline-Fit");
    }

    public static String mapToTrackableName(String screenName) {

        String trackableScreenName = screenNames.get(screenName);

        // Example: FolderActivity_ yields Folder, while FolderActivity is returned unchanged; a
        // null name finds no entry, so null comes back.
        return !TextUtils.isEmpty(trackableScreenName) ? trackableScreenName : screenName;
    }
}
