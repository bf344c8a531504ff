/*
 * Declares the backend requests the app can make: OAuth login and token refresh, contacts,
 * conversations, messages, search, sync, uploads and usage statistics. Endpoint paths are kept as
 * constants, and many are String.format-style templates whose %s slots are filled by position. No
 * request method returns anything; each outcome arrives later through the handler passed in, and
 * token refresh reports through an OnTokenStateListener instead. Base URLs for the API and the
 * website are read and changed through accessor pairs kept next to the requests.
 */
package org.caltavio.android.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyAttachment;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.Token;

/**
 * Callback-based backend client. No request returns data; every result comes back through the
 * supplied ICaltavioResponseHandler.
 */
public interface ICaltavioAPI {

    /**
     * Each path starts with a slash and names no host. Each %s is filled by position, so
     * LEAVE_CONVERSATION_ENDPOINT formatted with a chat id and then a user id yields
     * /chats/<chat>/chat_participants/<user>.
     */
    String OAUTH_ENDPOINT = "/oauth/token",
            OAUTH_INFO_ENDPOINT = "/oauth/token/info",
            PASSWORD_FORGOTTEN_ENDPOINT = "/forgot_password",
            USER_CONVERSATION_ENDPOINT = "/chats/user/%s",
            PROFILE_ENDPOINT = "/profile",
            EDIT_PROFILE_ENDPOINT = "/profile/edit",
            FEED_ENDPOINT = "/feed",
            CONTACTS_ENDPOINT = "/contacts",
            CONTACT_PROFILE_ENDPOINT = CONTACTS_ENDPOINT + "/%s",
            CONVERSATIONS_ENDPOINT = "/chats",
            CONVERSATION_ENDPOINT = "/chats/%s",
            CONVERSATION_PARTICIPANTS_ENDPOINT = "/chats/%s/chat_participants",
            LEAVE_CONVERSATION_ENDPOINT = "/chats/%s/chat_participants/%s",
            SHARED_FOLDERS_ENDPOINT = "/folders/%s",
            PUBLIC_FILES_ENDPOINT = "/contacts/%s/shared_contents",
            CONTENT_ELEMENT_ENDPOINT = "/%s/%s",
            MUTE_ENDPOINT = "/chats/%s/mute",
            UNMUTE_ENDPOINT = "/chats/%s/unmute",
            COPY_FILE_ENDPOINT = "/%s/%s/copy",
            NEWER_MESSAGES_ENDPOINT = "/chats/%s/chat_messages?earliest_date=%s",
            OLDER_MESSAGES_ENDPOINT = "/chats/%s/chat_messages?latest_date=%s",
            MESSAGES_WITH_ATTACHMENTS_ENDPOINT = "/chats/%s/chat_messages?filter=with_attachments&limit=0",
            MESSAGE_STATUS_ENDPOINT = "/chats/message_status",
            SYNC_ENDPOINT = "/sync",
            MERGE_PROFILE_ENDPOINT = "/profile/merge",
            TOS_ACCEPT_ENDPOINT = "/tos_acceptances",
            SEARCH_ENDPOINT = "/search/%s",
            SHARE_ATTACHMENT_ENDPOINT = "/%s/%s/share",
            DEVICES_ENDPOINT = "/devices",
            DOCUMENTS_ENDPOINT = "/documents",
            SIGN_UP_ENDPOINT = "/sign_up",
            USAGE_STATISTICS = "/usage_statistics",
            CONVERSATION_READ = "/chats/%s/mark_as_read";

    /**
     * Tag strings of the kind cancelRequestByTag accepts, one for sync and one for search.
     */
    String TAG_SYNC_REQUEST = "request.sync",
            TAG_SEARCH_REQUEST = "request.search";

    String WEB_BASE_URL = "https://caltavio.org";

    /**
     * Deprecated accessor pair for the API base URL; the website base URL below is a separate
     * setting with its own pair.
     */
    @Deprecated
    String getAPIBaseURL();

    @Deprecated
    void setAPIBaseURL(String url);

    String getWebsiteBaseUrl();

    void setWebsiteBaseUrl(String url);

    Map<String, String> getAppAuthHeaders();

    /**
     * Nullable, so callers must handle the case where no access token is held.
     */
    @Nullable
    String getAccessToken();

    ImageLoader getVolleyImageLoader();

    /**
     * Exchanges a user name and password for a token; success and failure both arrive only through
     * responseHandler.
     */
    void oauth(@NonNull String username, @NonNull String password,
               @NonNull ICaltavioResponseHandler responseHandler);

    void oauthInfo(@NonNull ICaltavioResponseHandler responseHandler);

    /**
     * Reports through the listener, which tells expired, refreshed and invalid tokens apart,
     * rather than through a response handler.
     */
    void refreshSessionToken(final OnTokenStateListener listener);

    void cancelRequestByTag(@NonNull String tag);

    void profile(@NonNull ICaltavioResponseHandler responseHandler);

    void deleteProfile(@NonNull Token token, @NonNull ICaltavioResponseHandler responseHandler);

    void contacts(@NonNull ICaltavioResponseHandler handler);

    void conversations(@NonNull ICaltavioResponseHandler handler);

    void conversation(String conversationId, @NonNull ICaltavioResponseHandler handler);

    void conversationParticipants(String conversationId, @NonNull ICaltavioResponseHandler handler);

    void leaveConversation(String conversationId, @NonNull ICaltavioResponseHandler handler);

    void conversationRead(String conversationId, @NonNull ICaltavioResponseHandler handler);

    void findOrCreateConversation(List<String> userIds, @NonNull ICaltavioResponseHandler handler);

    /**
     * The mute length is given in minutes.
     */
    void muteConversation(String conversationId, int timeInMinutes, @NonNull ICaltavioResponseHandler handler);

    void unmuteConversation(String conversationId, @NonNull ICaltavioResponseHandler handler);

    void search(@NonNull String term, @NonNull ICaltavioResponseHandler handler);

    /**
     * Paged overload that takes a page size and a page index; the single-term overload takes
     * neither.
     */
    void search(@NonNull String term, int size, int page, @NonNull ICaltavioResponseHandler handler);

    void sharedFolder(String shareToken, @NonNull ICaltavioResponseHandler handler);

    void publicFiles(String id, @NonNull ICaltavioResponseHandler handler);

    void getContentElement(ItemType contentObjectType, String uuid, @NonNull ICaltavioResponseHandler handler);

    void getAttachment(LegacyAttachment attachment, @NonNull ICaltavioResponseHandler handler);

    void copyFileToLibrary(ItemType contentObjectType, String uuid, @NonNull ICaltavioResponseHandler handler);

    void inviteToConversation(String conversationId, List<String> userIds, @NonNull ICaltavioResponseHandler handler);

    void promoteAdmin(String conversationId, String userId, @NonNull ICaltavioResponseHandler handler);

    void demoteAdmin(String conversationId, String userId, @NonNull ICaltavioResponseHandler handler);

    void kickUserFromConversation(String conversationId, String userId, @NonNull ICaltavioResponseHandler handler);

    void changeConversationName(String conversationId, String newName, @NonNull ICaltavioResponseHandler handler);

    void messagesNewerThan(String conversationId, String messageId, @NonNull ICaltavioResponseHandler handler);

    void messagesOlderThan(String conversationId, String messageId, @NonNull ICaltavioResponseHandler handler);

    void messagesWithAttachments(String conversationId, @NonNull ICaltavioResponseHandler handler);

    void messageStatus(List<String> messageIds, @NonNull ICaltavioResponseHandler handler);

    /**
     * lastSync is nullable, so the first sync can be requested with no previous marker.
     */
    void sync(@Nullable String lastSync, @NonNull ICaltavioResponseHandler handler);

    void feed(long clientCreatedNewerThan, @NonNull ICaltavioResponseHandler handler);

    void sendAttachment(String conversationId, String messageContent, IContentElement attachment, ICaltavioResponseHandler handler);

    void subscribe(String contextTag);

    void mergeProfile(String legacyUserToken, @NonNull ICaltavioResponseHandler handler);

    void acceptTOS(String version, @NonNull ICaltavioResponseHandler handler);

    void upload(LegacyDocument document, ICaltavioResponseHandler responseHandler);

    void uploadFile(String fileName, String mimeType, String url, String folderTag, boolean instantProcessing, Map<String, String> formParams, String originalUUID, ICaltavioResponseHandler responseHandler);

    void cleanup();

    /**
     * Takes a handler object, while subscribe takes a context tag string.
     */
    void unsubscribe(ICaltavioResponseHandler handler);

    void usageStatistics(JSONObject stats, @NonNull ICaltavioResponseHandler handler);
}
