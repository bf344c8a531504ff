/*
 * Shared constants: cache and upload size limits, sort-type codes, keys for intent extras and
 * shared preferences, OAuth request parameter names, broadcast action strings and activity request
 * codes. These values are what get stored or matched at runtime. Changing a preference key drops
 * values saved under the old key, and extras, actions and request codes only work while sender and
 * receiver use the same constant.
 */
package org.caltavio.android.utils;

public final class Constants {

    /**
     * 1024 × 1024 × 1024 = 1,073,741,824 bytes; the product is computed as an int, which it still
     * fits, before being widened to long.
     */
    public static final long    DISK_IMAGE_CACHE_SIZE       = 1024 * 1024 * 1024;   // 1GB cache directory
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes.
     */
    public static final long    DOCUMENT_MAX_SIZE           = 20971520L;            // 20mb
    public static final int     DEFAULT_CR_ORDINAL          = 999999;
    /**
     * The two sort codes are the distinct ints 0 and 1; a new sort type needs a value not already
     * used.
     */
    public static final int     SORT_TYPE_CREATED_AT        = 0;                    // sort by created_at
    public static final int     SORT_TYPE_ALPHANUMERIC      = 1;                    // sort by name

    public static final String  EXTRA_CE_ID                 = "extras.content_element.id";
    public static final String  EXTRA_UUID                  = "extras.content_element.uuid";
    public static final String  EXTRA_CE_TYPE               = "extras.content_element.type";
    public static final String  EXTRA_CE_LIST               = "extras.content_element.list";
    public static final String  EXTRA_CE_NAME               = "extras.content_element.name";
    public static final String  EXTRA_CE_REMOVED            = "extras.content_element.removed";

    /**
     * EXTRA_CONTENT_UUID and EXTRA_UUID differ only by the "caltavio." prefix, so they are
     * separate keys: a value put under one is not found under the other.
     */
    public static final String  EXTRA_CONTENT_UUID          = "caltavio.extras.content_element.uuid";
    public static final String  EXTRA_REMOVE_DATA           = "caltavio.extras.data.removeAll";

    public static final String  EXTRA_TAB_POSITION          = "extras.navigation.tab_position";
    public static final String  EXTRA_ATTACHMENT_ID         = "extras.attachment.id";
    public static final String  EXTRA_ATTACHMENT_TYPE       = "extras.attachment.type";
    public static final String  EXTRA_ATTACHMENT_SEND_IMMEDIATELY = "extras.attachment.send_immediately";
    public static final String  DIR_IMAGE_CACHE             = "caltavio_image_cache";

    /**
     * These strings match the parameter names of an OAuth 2.0 token request for the password and
     * refresh_token grants, so a token endpoint following that standard expects exactly these
     * names.
     */
    public static final String  OAUTH_PASSWORD              = "password";
    public static final String  OAUTH_CLIENT_ID             = "client_id";
    public static final String  OAUTH_CLIENT_SECRET         = "client_secret";
    public static final String  OAUTH_GRANT_TYPE            = "grant_type";
    public static final String  OAUTH_USERNAME              = "username";
    public static final String  OAUTH_REFRESH_TOKEN         = "refresh_token";
    public static final String  GENERIC_JSON_ARRAY_ROOT     = "array";

    /**
     * Each preference key must stay unique, since two constants with the same value would read and
     * overwrite the same stored entry.
     */
    public static final String  PREF_APP_VERSION_CODE       = "caltavio.preferences.app.version_code";
    public static final String  PREF_CURRENT_USER_PROFILE   = "caltavio.preferences.user.profile";
    public static final String  PREF_CURRENT_USER_ID        = "eltador.preferences.user.id";
    public static final String  PREF_CURRENT_USER_NAME      = "caltavio.preferences.user.name";
    public static final String  PREF_OLD_CREDENTIALS        = "caltavio.preferences.credentials.old";
    public static final String  PREF_SORT_TYPE_ALL_FILES    = "caltavio.preferences.all_files.sort";
    public static final String  PREF_SYNC_FORCE_UPDATE      = "caltavio.preferences.sync.force";
    public static final String  PREF_LAST_SYNC              = "caltavio.preferences.sync.last";
    public static final String  PREF_LAST_TRACK_DISKSPACE   = "analytics.diskspace.last_measurement";
    public static final String  PREF_FILE_OPEN_SYNC_BODIES  = "caltavio.preferences.analytics.file_open.requests";
    public static final String  PREF_FILE_OPEN_SYNC_CURRENT_REQUEST_ID =
                                                            "caltavio.preferences.analytics.file_open.request_id";
    public static final String  PREF_TOS_ACCEPTED           = "caltavio.preferences.tos";
    public static final String  PREF_TOS_ACCEPTANCE_TRANSMITTED = "caltavio.preferences.tos.acceptance_transmitted";
    public static final String  PREF_SENT_TOKEN_TO_SERVER   = "caltavio.gcm.sent_token_to_server";
    /**
     * Ends with an underscore, unlike the other keys here, so it reads as the start of a key
     * rather than a complete one.
     */
    public static final String  PREF_UNSEND_MESSAGE_FOR_CHAT= "caltavio.preferences.chats.unsed_for_";
    public static final String  PREF_NAV_LAST_TAB           = "caltavio.preferences.navigation.main.last_tab";
    public static final String  PREF_CONTACT_SUGGESTIONS    = "caltavio.preferences.contact.suggestions";
    public static final String  PREF_CONTACT_SUGGESTIONS_LAST_UPDATE
                                                            = "caltavio.preferences.contact.suggestions.last_update";
    public static final String  PREF_CUSTOM_SOCKET_URL      = "caltavio.preference.api.socket_url";
    public static final String  PREF_CUSTOM_WEB_URL         = "caltavio.preference.web.base_url";
    public static final String  PREF_INITIAL_DOCUMENT_UUID  = "caltavio.preferences.data.initial_document.uuid";

    // broadcasts are messages that are send to all kind of listeners ( e.g. BroadcastReceivers )
    public static final String  BCR_ACTION_REDRAW           = "action.all_files.redraw";
    public static final String  BCR_ACTION_RESORT           = "action.all_files.resort";
    public static final String  BCR_ACTION_TAB_CHANGED      = "action.navigation.tab_change";
    public static final String  BCR_ACTION_UPDATE_FILE_DETAIL = "action.all_files.detail.update";
    public static final String  BCR_ACTION_USER_STATUS_CHANGED = "action.user.status.change";
    public static final String  BCR_ACTION_SYNC_STARTED     = "action.sync.started";
    public static final String  BCR_ACTION_SYNC_FINISHED    = "action.sync.finished";
    public static final String  BCR_ACTION_BACK             = "action.navigation.back";
    public static final String  BCR_ACTION_REMOVE_FOLDER    = "action.folders.removeAll";
    public static final String  BCR_ACTION_HIDE_SNACKBAR    = "action.snackbar.hide";


    /**
     * Request codes 1000 to 1003 must stay distinct so results can be told apart. They must also
     * fit in the lower 16 bits, which FragmentActivity requires for codes passed to
     * startActivityForResult.
     */
    public static final int     RC_ADD_CONTENT_ELEMENTS     = 1000;
    public static final int     RC_EDIT_CONTENT_ELEMENT     = 1001;
    public static final int     RC_ADD_TO_FOLDER            = 1002;
    public static final int     RC_ATTACH_FILE              = 1003;

}
