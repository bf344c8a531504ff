/*
 * Turns each backend operation into a Volley request: public methods build a path and a JSON or
 * form body and go through get, post or send into ApiRequest. ApiRequest takes its headers when
 * built, produces the body bytes only when Volley asks, parses replies with parse and hands a 401
 * to refreshAndRetry. Refreshes are shared through mRefreshListeners, so requests failing together
 * wait on a single token request. Image loads use the same queue and auth headers through
 * mImageLoader, backed by mCache. init must have run before any call, since it creates the queue.
 */
package org.caltavio.android.components.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NoCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.android.components.data.DiskLruImageCache;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.interfaces.ICaltavioResponseHandler;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.interfaces.OnTokenStateListener;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyAttachment;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.Token;
import org.caltavio.android.remote.auth.TokenExtensionsKt;
import org.caltavio.android.utils.Constants;
import org.caltavio.data.remote.api.auth.AuthHeader;
import org.caltavio.data.remote.api.auth.AuthStorage;

/**
 * The backend client on Volley. Every request carries the app's auth headers as they are when it
 * is queued; replies arrive on the main thread. A top-level JSON array reply is handed on as
 * {"array": [...]}, an empty reply as {}. A 401 for an expired access token refreshes the token
 * once and repeats the request; if the refresh token is refused, the user is logged out.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DefaultCaltavioAPI implements ICaltavioAPI {
    private static final String TAG = DefaultCaltavioAPI.class.getSimpleName();

    /**
     * Content type of every request whose body is a JSONObject, and of sync.
     */
    private static final String JSON = "application/json; charset=utf-8";
    /**
     * Content type of the token requests, whose bodies the map overload of post encodes.
     */
    private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    /**
     * Each request gets this single 30-second timeout; the retry policy allows no Volley retries,
     * so a timeout goes straight to the handler as status -1.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    @App
    Caltavio mAPP;

    @RootContext
    Context mContext;

    /**
     * Created in init; every API call and image load is added to this one queue, and
     * cancelRequestByTag and cleanup act on it.
     */
    private RequestQueue mQueue;
    private DiskLruImageCache mCache;
    private ImageLoader mImageLoader;

    /**
     * Listeners waiting for the refresh in flight; non-empty while one runs.
     */
    private final List<OnTokenStateListener> mRefreshListeners = new ArrayList<>();

    /**
     * Runs after AndroidAnnotations has set mAPP and mContext, which the cache and the requests
     * need; the queue must exist before the image loader that sends through it.
     */
    @AfterInject
    void init() {
        // No HTTP cache: images are kept in mCache, and API replies are not cached.
        mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mQueue.start();
        mCache = new DiskLruImageCache(mContext, Bitmap.CompressFormat.JPEG, 100);
        // makeImageRequest is overridden only to attach the auth headers; the rest of
        // ImageLoader's caching and batching is left as it is.
        mImageLoader = new ImageLoader(mQueue, mCache) {
            @Override
            protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                                       ImageView.ScaleType scaleType, final String cacheKey) {
                // Taken once per image request, so the image goes out with the headers current
                // when it was requested.
                final Map<String, String> headers = getAppAuthHeaders();
                // onGetImageSuccess and onGetImageError are ImageLoader's own hooks, which store
                // the bitmap under cacheKey and answer every view waiting for it. RGB_565 decodes
                // without alpha at two bytes a pixel.
                return new ImageRequest(requestUrl, bitmap -> onGetImageSuccess(cacheKey, bitmap),
                        maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565,
                        error -> onGetImageError(cacheKey, error)) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return headers;
                    }
                };
            }
        };
    }

    /**
     * The same cache the image loader reads and writes.
     */
    public DiskLruImageCache getCache() {
        return mCache;
    }

    //region settings and headers

    @Override
    public String getAPIBaseURL() {
        // Read on each call, and url() calls it for every request it builds, so a new base URL
        // applies to requests built afterwards while ones already built keep theirs.
        return mAPP.baseURLProvider().getBaseURL();
    }

    @Override
    public void setAPIBaseURL(String url) {
        mAPP.baseURLManager().changeBaseUrl(url);
    }

    @Override
    public String getWebsiteBaseUrl() {
        // The stored web URL, or WEB_BASE_URL when none was saved.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(Constants.PREF_CUSTOM_WEB_URL, WEB_BASE_URL);
    }

    @Override
    public void setWebsiteBaseUrl(String url) {
        // apply writes to disk in the background, but getWebsiteBaseUrl sees the new value at
        // once.
        android.preference.PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(Constants.PREF_CUSTOM_WEB_URL, url).apply();
    }

    @Override
    public Map<String, String> getAppAuthHeaders() {
        // A fresh map each call, so ApiRequest can put an Authorization override into it without
        // touching anyone else's copy. Entries follow the header list's order; a repeated name
        // keeps the later value.
        final Map<String, String> headers = new LinkedHashMap<>();
        for (AuthHeader header : Caltavio.getAppComponent().dataComponent().getAuthHeadersList().getAuthHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }

    @Nullable
    @Override
    public String getAccessToken() {
        // Null when no token is stored.
        final org.caltavio.data.remote.api.auth.Token token = authStorage().getToken();
        return token == null ? null : token.getAccessToken();
    }

    @Override
    public ImageLoader getVolleyImageLoader() {
        return mImageLoader;
    }

    //endregion

    //region auth

    @Override
    public void oauth(@NonNull String username, @NonNull String password, @NonNull ICaltavioResponseHandler responseHandler) {
        // Password grant: the shared client fields first, then the credentials; TokenReply fills
        // in expires_at before the handler sees the reply.
        final Map<String, String> form = clientForm(Constants.OAUTH_PASSWORD);
        form.put(Constants.OAUTH_USERNAME, username);
        form.put(Constants.OAUTH_PASSWORD, password);
        post(OAUTH_ENDPOINT, form, new TokenReply(responseHandler));
    }

    @Override
    public void oauthInfo(@NonNull ICaltavioResponseHandler responseHandler) {
        get(OAUTH_INFO_ENDPOINT, responseHandler);
    }

    /**
     * One refresh at a time: listeners arriving while it runs get its outcome. A refused refresh
     * token (400/401) is reported as invalid, any other failure as expired.
     */
    @Override
    public void refreshSessionToken(final OnTokenStateListener listener) {
        // The legacy Token form of the stored token, built by going through JSON; listeners of a
        // failed refresh receive it, and it is null when nothing is stored.
        final org.caltavio.data.remote.api.auth.Token current = authStorage().getToken();
        final Token oldToken = current == null ? null : Token.parseToken(TokenExtensionsKt.toJSON(current));
        // No stored token or no refresh token: reported invalid at once, with no request and
        // without joining the waiting list; a null listener hears nothing.
        if (current == null || TextUtils.isEmpty(current.getRefreshToken())) {
            if (listener != null) listener.onTokenInvalid(oldToken);
            return;
        }

        // Only the caller that makes the list one long sends the request. Example: two requests
        // hit 401 together; the first adds itself (size 1) and posts, the second adds itself (size
        // 2) and returns, and the one reply notifies both. A null listener is replaced by a
        // default one so it still counts.
        synchronized (mRefreshListeners) {
            mRefreshListeners.add(listener != null ? listener : new DefaultTokenStateListener(TAG));
            if (mRefreshListeners.size() > 1) return;
        }

        final Map<String, String> form = clientForm(Constants.OAUTH_REFRESH_TOKEN);
        // Uses the refresh token read at the start of this call.
        form.put(Constants.OAUTH_REFRESH_TOKEN, current.getRefreshToken());
        post(OAUTH_ENDPOINT, form, new TokenReply(new ICaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // The new token is stored before any listener runs, so whatever a listener does
                // next already finds it in storage.
                authStorage().saveToken(TokenExtensionsKt.parseToken(response.toString()));
                final Token newToken = Token.parseToken(response);
                for (OnTokenStateListener l : takeRefreshListeners()) l.onTokenRefreshed(newToken);
            }

            @Override
            public void onError(int serverCode, JSONObject errors) {
                // Example: 400 or 401 makes every waiting listener hear onTokenInvalid; a 500, or
                // -1 when no response arrived, makes them hear onTokenExpired.
                final boolean refused = serverCode == 400 || serverCode == 401;
                for (OnTokenStateListener l : takeRefreshListeners()) {
                    if (refused) l.onTokenInvalid(oldToken);
                    else l.onTokenExpired(oldToken);
                }
            }
        }));
    }

    private List<OnTokenStateListener> takeRefreshListeners() {
        // Copies and clears under the same lock as the add in refreshSessionToken, so the
        // callbacks run outside the lock and a caller arriving afterwards starts a new refresh.
        synchronized (mRefreshListeners) {
            final List<OnTokenStateListener> listeners = new ArrayList<>(mRefreshListeners);
            mRefreshListeners.clear();
            return listeners;
        }
    }

    private Map<String, String> clientForm(String grantType) {
        // Fields shared by both grants, in the order they are encoded; the client id is the app's
        // package name.
        final Map<String, String> form = new LinkedHashMap<>();
        form.put(Constants.OAUTH_GRANT_TYPE, grantType);
        form.put(Constants.OAUTH_CLIENT_ID, mContext.getPackageName());
        form.put(Constants.OAUTH_CLIENT_SECRET, "");
        return form;
    }

    /**
     * Token replies that lack expires_at (epoch ms) get it from expires_in, since the stored token
     * is judged by it.
     */
    private static class TokenReply extends DefaultCaltavioResponseHandler {
        private final ICaltavioResponseHandler mHandler;

        TokenReply(ICaltavioResponseHandler handler) {
            super(TAG);
            mHandler = handler;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // Only filled when missing. Example: expires_in 3600 received at time T gives
            // expires_at T + 3,600,000. A non-numeric expires_in reads as 0, giving the current
            // time.
            if (!response.has("expires_at") && response.has("expires_in")) {
                try {
                    response.put("expires_at", System.currentTimeMillis() + response.optLong("expires_in") * 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The reply is passed on even if expires_at could not be added.
            mHandler.onSuccess(response);
        }

        @Override
        public void onError(int serverCode, JSONObject errors) {
            // Errors pass through unchanged; ApiRequest never tries a refresh for the token
            // endpoint itself.
            mHandler.onError(serverCode, errors);
        }
    }

    @Override
    public void cancelRequestByTag(@NonNull String tag) {
        // Only requests given a tag can match: search and sync set theirs, and a retry keeps the
        // tag of the request it repeats.
        mQueue.cancelAll(tag);
    }

    @Override
    public void cleanup() {
        // Cancels every queued and running request; Volley delivers neither success nor error for
        // a cancelled request.
        mQueue.cancelAll(request -> true);
    }

    //endregion

    //region profile

    @Override
    public void profile(@NonNull ICaltavioResponseHandler responseHandler) {
        get(PROFILE_ENDPOINT, responseHandler);
    }

    /**
     * Authorized with the given token, not the current one.
     */
    @Override
    public void deleteProfile(@NonNull Token token, @NonNull ICaltavioResponseHandler responseHandler) {
        // The override replaces the Authorization header, and since mTokenOverride is set, a 401
        // here goes to the handler without a refresh.
        new ApiRequest(Request.Method.DELETE, url(PROFILE_ENDPOINT), null, null, null, token.getAccessToken(), responseHandler).send();
    }

    /**
     * newUserToken is the access token of the account the current one is merged into.
     */
    @Override
    public void mergeProfile(String newUserToken, @NonNull ICaltavioResponseHandler handler) {
        post(MERGE_PROFILE_ENDPOINT, json("access_token", newUserToken), handler);
    }

    @Override
    public void acceptTOS(String version, @NonNull ICaltavioResponseHandler handler) {
        post(TOS_ACCEPT_ENDPOINT, json("version", version), handler);
    }

    /**
     * fcmToken is the push registration token. Success marks the subscription active.
     */
    @Override
    public void subscribe(String fcmToken) {
        // Failures reach only the default handler, leaving the subscription flag as it was.
        post(DEVICES_ENDPOINT, json("token", fcmToken), new DefaultCaltavioResponseHandler(TAG) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                mAPP.setPNSubscriptionActive(true);
            }
        });
    }

    @Override
    public void unsubscribe(ICaltavioResponseHandler handler) {
        // No body, so getBody returns null and no JSON content type is set.
        send(Request.Method.DELETE, DEVICES_ENDPOINT, null, handler);
    }

    @Override
    public void usageStatistics(JSONObject stats, @NonNull ICaltavioResponseHandler handler) {
        post(USAGE_STATISTICS, stats, handler);
    }

    //endregion

    //region contacts and chats

    @Override
    public void contacts(@NonNull ICaltavioResponseHandler handler) {
        get(CONTACTS_ENDPOINT, handler);
    }

    @Override
    public void conversations(@NonNull ICaltavioResponseHandler handler) {
        get(CONVERSATIONS_ENDPOINT, handler);
    }

    @Override
    public void conversation(String conversationId, @NonNull ICaltavioResponseHandler handler) {
        get(String.format(CONVERSATION_ENDPOINT, conversationId), handler);
    }

    @Override
    public void conversationParticipants(String conversationId, @NonNull ICaltavioResponseHandler handler) {
        get(String.format(CONVERSATION_PARTICIPANTS_ENDPOINT, conversationId), handler);
    }

    @Override
    public void leaveConversation(String conversationId, @NonNull ICaltavioResponseHandler handler) {
        // The participant path filled with the current user's id; promoteAdmin, demoteAdmin and
        // kickUserFromConversation use the same template with another user's id.
        send(Request.Method.DELETE, String.format(LEAVE_CONVERSATION_ENDPOINT, conversationId, mAPP.getCurrentUserId()), null, handler);
    }

    @Override
    public void conversationRead(String conversationId, @NonNull ICaltavioResponseHandler handler) {
        // An empty JSON object is sent, so the POST still carries the body {} with a JSON content
        // type.
        post(String.format(CONVERSATION_READ, conversationId), new JSONObject(), handler);
    }

    @Override
    public void findOrCreateConversation(List<String> userIds, @NonNull ICaltavioResponseHandler handler) {
        // Example: ids a and b give the body {"participant_ids":["a","b"]}.
        post(CONVERSATIONS_ENDPOINT, json("participant_ids", new JSONArray(userIds)), handler);
    }

    @Override
    public void inviteToConversation(String conversationId, List<String> userIds, @NonNull ICaltavioResponseHandler handler) {
        post(String.format(CONVERSATION_PARTICIPANTS_ENDPOINT, conversationId), json("participant_ids", new JSONArray(userIds)), handler);
    }

    @Override
    public void promoteAdmin(String conversationId, String userId, @NonNull ICaltavioResponseHandler handler) {
        // Sets group_admin to true on the participant's path; demoteAdmin sends false to the same
        // path.
        send(Request.Method.PUT, String.format(LEAVE_CONVERSATION_ENDPOINT, conversationId, userId), json("group_admin", true), handler);
    }

    @Override
    public void demoteAdmin(String conversationId, String userId, @NonNull ICaltavioResponseHandler handler) {
        send(Request.Method.PUT, String.format(LEAVE_CONVERSATION_ENDPOINT, conversationId, userId), json("group_admin", false), handler);
    }

    @Override
    public void kickUserFromConversation(String conversationId, String userId, @NonNull ICaltavioResponseHandler handler) {
        send(Request.Method.DELETE, String.format(LEAVE_CONVERSATION_ENDPOINT, conversationId, userId), null, handler);
    }

    @Override
    public void changeConversationName(String conversationId, String newName, @NonNull ICaltavioResponseHandler handler) {
        send(Request.Method.PUT, String.format(CONVERSATION_ENDPOINT, conversationId), json("name", newName), handler);
    }

    /**
     * seconds is the mute duration in seconds, -1 for good.
     */
    @Override
    public void muteConversation(String conversationId, int seconds, @NonNull ICaltavioResponseHandler handler) {
        post(String.format(MUTE_ENDPOINT, conversationId), json("duration", seconds), handler);
    }

    @Override
    public void unmuteConversation(String conversationId, @NonNull ICaltavioResponseHandler handler) {
        post(String.format(UNMUTE_ENDPOINT, conversationId), new JSONObject(), handler);
    }

    /**
     * date is a message date as the server sends it.
     */
    @Override
    public void messagesNewerThan(String conversationId, String date, @NonNull ICaltavioResponseHandler handler) {
        get(String.format(NEWER_MESSAGES_ENDPOINT, conversationId, Uri.encode(date)), handler);
    }

    /**
     * As in messagesNewerThan, the date is percent-encoded with Uri.encode so it fits in the path,
     * e.g. a colon becomes %3A and a plus %2B.
     */
    @Override
    public void messagesOlderThan(String conversationId, String date, @NonNull ICaltavioResponseHandler handler) {
        get(String.format(OLDER_MESSAGES_ENDPOINT, conversationId, Uri.encode(date)), handler);
    }

    @Override
    public void messagesWithAttachments(String conversationId, @NonNull ICaltavioResponseHandler handler) {
        get(String.format(MESSAGES_WITH_ATTACHMENTS_ENDPOINT, conversationId), handler);
    }

    @Override
    public void messageStatus(List<String> messageIds, @NonNull ICaltavioResponseHandler handler) {
        post(MESSAGE_STATUS_ENDPOINT, json("message_ids", new JSONArray(messageIds)), handler);
    }

    @Override
    public void sendAttachment(String conversationId, String messageContent, IContentElement attachment, ICaltavioResponseHandler handler) {
        final JSONObject body = json("chat_id", conversationId);
        try {
            body.put("content", messageContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path takes the pluralised type and the element's uuid; the body names the chat and
        // carries the message text.
        post(String.format(SHARE_ATTACHMENT_ENDPOINT, plural(attachment.getObjectType()), attachment.getUuid()), body, handler);
    }

    //endregion

    //region search and content

    @Override
    public void search(@NonNull String term, @NonNull ICaltavioResponseHandler handler) {
        // Tagged TAG_SEARCH_REQUEST so pending searches can be cancelled with cancelRequestByTag;
        // the term is percent-encoded into the path.
        new ApiRequest(Request.Method.GET, url(String.format(SEARCH_ENDPOINT, Uri.encode(term))), null, null,
                TAG_SEARCH_REQUEST, null, handler).send();
    }

    /**
     * offset counts items, not pages.
     */
    @Override
    public void search(@NonNull String term, int size, int offset, @NonNull ICaltavioResponseHandler handler) {
        // Example: size 20 and offset 40 ask for the third page of 20 items.
        new ApiRequest(Request.Method.GET, url(String.format(SEARCH_ENDPOINT, Uri.encode(term)) + "?size=" + size + "&offset=" + offset),
                null, null, TAG_SEARCH_REQUEST, null, handler).send();
    }

    @Override
    public void sharedFolder(String shareToken, @NonNull ICaltavioResponseHandler handler) {
        get(String.format(SHARED_FOLDERS_ENDPOINT, shareToken), handler);
    }

    @Override
    public void publicFiles(String id, @NonNull ICaltavioResponseHandler handler) {
        get(String.format(PUBLIC_FILES_ENDPOINT, id), handler);
    }

    @Override
    public void getContentElement(ItemType contentObjectType, String uuid, @NonNull ICaltavioResponseHandler handler) {
        get(String.format(CONTENT_ELEMENT_ENDPOINT, plural(contentObjectType), uuid), handler);
    }

    @Override
    public void getAttachment(LegacyAttachment attachment, @NonNull ICaltavioResponseHandler handler) {
        // An attachment is fetched as the content element it points to.
        getContentElement(attachment.getType(), attachment.getAttachmentId(), handler);
    }

    @Override
    public void copyFileToLibrary(ItemType contentObjectType, String uuid, @NonNull ICaltavioResponseHandler handler) {
        post(String.format(COPY_FILE_ENDPOINT, plural(contentObjectType), uuid), new JSONObject(), handler);
    }

    /**
     * The value is appended to the query as a plain number.
     */
    @Override
    public void feed(long clientCreatedNewerThan, @NonNull ICaltavioResponseHandler handler) {
        get(FEED_ENDPOINT + "?client_created_newer_than=" + clientCreatedNewerThan, handler);
    }

    /**
     * body is the whole sync request, {"actions": [...]}.
     */
    @Override
    public void sync(@Nullable String body, @NonNull ICaltavioResponseHandler handler) {
        // The string is sent as it is, {} when null; tagged TAG_SYNC_REQUEST so it can be
        // cancelled.
        new ApiRequest(Request.Method.POST, url(SYNC_ENDPOINT), JSON,
                () -> (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8), TAG_SYNC_REQUEST, null, handler).send();
    }

    //endregion

    //region files

    /**
     * PUTs the document's local file to its deferred upload URL.
     */
    @Override
    public void upload(LegacyDocument document, ICaltavioResponseHandler responseHandler) {
        final File file = new File(document.getFileUrl().replace("file://", ""));
        new ApiRequest(Request.Method.PUT, document.getUploadUrl(), mimeType(file.getName()),
                () -> Files.readAllBytes(file.toPath()), null, null, responseHandler).send();
    }

    /**
     * Sends one file as the multipart field fileField (plus formParams) to url with the given
     * HTTP method. The file's name gets ext if it lacks it.
     */
    @Override
    public void uploadFile(String method, String filePath, String ext, String url, boolean instantProcessing,
                           Map<String, String> formParams, String fileField, ICaltavioResponseHandler responseHandler) {
        final File file = new File(filePath.replace("file://", ""));
        // Example: ext .jpg turns scan into scan.jpg and leaves scan.jpg as it is.
        final String name = file.getName().endsWith(ext) ? file.getName() : file.getName() + ext;
        // A random boundary per upload, so it is unlikely to occur inside the file bytes.
        final String boundary = "caltavio-" + UUID.randomUUID();
        // Only PUT, in any letter case, gives PUT; any other method string sends a POST.
        final int verb = "PUT".equalsIgnoreCase(method) ? Request.Method.PUT : Request.Method.POST;
        new ApiRequest(verb, url, "multipart/form-data; boundary=" + boundary, () -> {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (formParams != null) {
                for (Map.Entry<String, String> p : formParams.entrySet()) {
                    // Each form parameter becomes its own part ahead of the file.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
                            + p.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + name
                    + "\"\r\nContent-Type: " + mimeType(name) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // The whole multipart body is built in memory, file included, each time getBody is
            // called.
            out.write(Files.readAllBytes(file.toPath()));
            // The closing delimiter ends with -- after the boundary, as multipart requires.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return out.toByteArray();
        }, null, null, responseHandler).send();
    }

    private static String mimeType(String fileName) {
        // The type comes from the extension, e.g. a.pdf gives application/pdf; an unknown or
        // missing extension falls back to application/octet-stream.
        final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
        return type != null ? type : "application/octet-stream";
    }

    //endregion

    //region requests

    private AuthStorage authStorage() {
        // Looked up on every call rather than kept in a field.
        return Caltavio.getAppComponent().dataComponent().getAuthStorage();
    }

    private String url(String path) {
        // Plain concatenation; no slash is added between base and path.
        return getAPIBaseURL() + path;
    }

    private static String plural(ItemType type) {
        return type.asString() + "s";
    }

    private static JSONObject json(String key, Object value) {
        final JSONObject o = new JSONObject();
        try {
            // On JSONException the object comes back empty.
            o.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    private void get(String path, ICaltavioResponseHandler handler) {
        send(Request.Method.GET, path, null, handler);
    }

    private void post(String path, JSONObject body, ICaltavioResponseHandler handler) {
        send(Request.Method.POST, path, body, handler);
    }

    private void post(String path, Map<String, String> form, ICaltavioResponseHandler handler) {
        // Each key and value is percent-encoded with Uri.encode, which writes a space as %20, not
        // +; pairs are joined with & in the map's order.
        final StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        // No tag, so form posts can only be cancelled by cleanup.
        new ApiRequest(Request.Method.POST, url(path), FORM, () -> body.toString().getBytes(StandardCharsets.UTF_8),
                null, null, handler).send();
    }

    private void send(int method, String path, JSONObject body, ICaltavioResponseHandler handler) {
        // A JSON content type is set only when there is a body; the body is serialised when Volley
        // reads it, not here.
        new ApiRequest(method, url(path), body == null ? null : JSON,
                body == null ? null : () -> body.toString().getBytes(StandardCharsets.UTF_8), null, null, handler).send();
    }

    /**
     * Produces the body lazily and may throw IOException; a retry reuses the same Body, so it runs
     * again and rereads any file.
     */
    private interface Body {
        byte[] get() throws IOException;
    }

    /**
     * One call. The headers are fixed when it is built, so a request queued just before a logout
     * still goes out as the user who made it.
     */
    private class ApiRequest extends Request<JSONObject> {
        private final int mMethod;
        private final String mContentType;
        private final Body mBody;
        private final String mTokenOverride;
        private final ICaltavioResponseHandler mHandler;
        private final Map<String, String> mHeaders;
        /**
         * True on the first attempt; the copy rebuilt in refreshAndRetry sets it false, so a
         * second 401 reaches the handler instead of starting another refresh.
         */
        private boolean mRetry = true;

        ApiRequest(int method, String url, String contentType, Body body, String tag, String tokenOverride,
                   ICaltavioResponseHandler handler) {
            // No error listener: deliverError is overridden and handles every failure.
            super(method, url, null);
            mMethod = method;
            mContentType = contentType;
            mBody = body;
            mTokenOverride = tokenOverride;
            // A null handler gets the default one, so deliveries never need a null check.
            mHandler = handler != null ? handler : new DefaultCaltavioResponseHandler(TAG);
            // Headers are taken now from getAppAuthHeaders' fresh map, so the override below
            // changes only this request.
            mHeaders = getAppAuthHeaders();
            if (tokenOverride != null) {
                mHeaders.put("Authorization", "Bearer " + tokenOverride);
            }
            setTag(tag);
            setShouldCache(false);
            // One attempt with the 30-second timeout; with zero retries the backoff multiplier has
            // no effect.
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        }

        void send() {
            mQueue.add(this);
        }

        @Override
        public Map<String, String> getHeaders() {
            return mHeaders;
        }

        @Override
        public String getBodyContentType() {
            // Without a type of its own, Volley's default is used; it matters only when a body is
            // present.
            return mContentType != null ? mContentType : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                // No body yields null, so Volley writes none.
                return mBody == null ? null : mBody.get();
            } catch (IOException e) {
                throw new AuthFailureError("cannot read the request body", e);
            }
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Runs on Volley's network thread; the cache headers are parsed but never stored,
                // as caching is off.
                return Response.success(parse(response), HttpHeaderParser.parseCacheHeaders(response));
            } catch (JSONException e) {
                // Example: a 200 reply with the text OK fails to parse and reaches deliverError as
                // a ParseError with no response, so the handler gets -1 and a null body.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            mHandler.onSuccess(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            // -1 when no response was received, e.g. on timeout, no connection or a parse failure.
            final int status = error.networkResponse != null ? error.networkResponse.statusCode : -1;
            JSONObject body = null;
            if (error.networkResponse != null) {
                try {
                    // A body that is not JSON is dropped and the handler gets null.
                    body = parse(error.networkResponse);
                } catch (JSONException ignored) {
                }
            }
            // Refresh only on the first attempt of a request that uses the app's own token, never
            // for the token endpoint itself, and only when the token looks expired. Example: a 401
            // whose error_description contains expired triggers a refresh; a 401 on the retried
            // copy goes to the handler.
            if (status == 401 && mRetry && mTokenOverride == null && !getUrl().endsWith(OAUTH_ENDPOINT)
                    && tokenExpired(body)) {
                refreshAndRetry(status, body);
                return;
            }
            mHandler.onError(status, body);
        }

        /**
         * True when a token is stored and either it counts as expired locally or the server's
         * error_description says expired; with no stored token a 401 goes straight to the handler.
         */
        private boolean tokenExpired(JSONObject body) {
            final org.caltavio.data.remote.api.auth.Token token = authStorage().getToken();
            return token != null && (TokenExtensionsKt.isExpired(token)
                    || (body != null && body.optString("error_description").contains("expired")));
        }

        private void refreshAndRetry(final int status, final JSONObject body) {
            // The Authorization value this request actually sent, kept for a forced logout to
            // record.
            final String usedAuthorization = mHeaders.get("Authorization");
            refreshSessionToken(new DefaultTokenStateListener(TAG) {
                @Override
                public void onTokenRefreshed(Token newToken) {
                    super.onTokenRefreshed(newToken);
                    // Rebuilt with the same method, URL, body, tag and handler; the constructor
                    // reads the app's auth headers again, after the refreshed token was stored.
                    final ApiRequest retry = new ApiRequest(mMethod, getUrl(), mContentType, mBody, (String) getTag(), null, mHandler);
                    retry.mRetry = false;
                    retry.send();
                }

                @Override
                public void onTokenExpired(Token token) {
                    super.onTokenExpired(token);
                    // The refresh failed for another reason: the original 401 goes to the handler
                    // and the user stays logged in.
                    mHandler.onError(status, body);
                }

                @Override
                public void onTokenInvalid(Token token) {
                    super.onTokenInvalid(token);
                    // The handler hears of the 401 first; the logout follows only when a token was
                    // stored and the app still holds user credentials.
                    mHandler.onError(status, body);
                    if (token != null && mAPP.hasUserCredentials()) {
                        // The rejected access token, without the Bearer prefix.
                        token.setUsedToken(usedAuthorization == null ? null : usedAuthorization.replace("Bearer ", ""));
                        mAPP.forceLogoutUser(token, "[INVALID TOKEN HTTP]");
                    }
                }
            });
        }
    }

    /**
     * The body as JSON: {} when empty, {"array": [...]} for a top-level array.
     */
    private static JSONObject parse(NetworkResponse response) throws JSONException {
        // Null data counts as empty; whitespace is trimmed before the checks.
        final String text = response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        if (text.startsWith("[")) {
            // Example: [1,2] becomes an object holding that array under
            // Constants.GENERIC_JSON_ARRAY_ROOT.
            return new JSONObject().put(Constants.GENERIC_JSON_ARRAY_ROOT, new JSONArray(text));
        }
        // Anything else must be a JSON object; otherwise the JSONException becomes a ParseError in
        // parseNetworkResponse.
        return new JSONObject(text);
    }

    //endregion
}
