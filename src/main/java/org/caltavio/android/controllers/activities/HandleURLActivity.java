/*
 * Receives deep links, checks the user has credentials and needs no sign-up, and routes on the URI
 * path to a chat, the files tab or a search. The last path segment must be non-empty for any route
 * to run. Routes that take over finishing set mHandled so onCreate does not finish the activity
 * early; their callbacks or the started screen path then finish it. A user chat is looked up
 * locally first and found or created through the API otherwise, while a chat id is always resolved
 * through the API.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.ui.main.MainActivity;
import org.caltavio.android.ui.main.MainPagerAdapter;
import org.caltavio.android.utils.ConversationDeserializer;

public class HandleURLActivity extends Activity {

  private static final String LTAG = HandleURLActivity.class.getSimpleName();

  /**
   * Stays false unless a route takes over finishing; onCreate finishes the activity when it is
   * still false.
   */
  private boolean mHandled = false;

  Caltavio mCaltavio;
  ICaltavioAPI mAPI;
  ConversationDAO mConversationDAO;
  DefaultAnalytics mAnalytics;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Ends at once without credentials or while sign-up is required, before any path is read.
    if (!mCaltavio.hasUserCredentials() || mCaltavio.getUserProfile().requiresSignUp()) {
      finish();
      return;
    }

    Intent intent = getIntent();
    Log.d(LTAG, "INTENT: " + intent.toString());
    final Uri data = intent.getData();
    if (data != null) {
      final String path = data.getPath();
      Log.d(LTAG, "PATH: " + path);

      // For "/chats/42" this yields "42"; a path ending in "/" yields "" and nothing is routed.
      final String extractedId = extractPathAfterLastSlash(path);
      if (!TextUtils.isEmpty(extractedId)){
        // "/chats/user/" must be tested before "/chats/", which also matches it. Example:
        // "/chats/user/abc" opens or creates the chat with user "abc".
        if (path.startsWith("/chats/user/")) {
          openOrCreateChat(extractedId);
        } else if (path.startsWith("/chats/")) {
          openChat(extractedId);
        } else if (path.startsWith("/files")) {
          openAllFiles();
        } else if (path.startsWith("/search/")) {
          openSearch(path.replace("/search/", ""));
        }
      }
    }
    // Also covers openAllFiles, which starts MainActivity but leaves mHandled false.
    if (!mHandled){
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Tracks under the simple name of HandleURLActivity_, not of this class.
    mAnalytics.track(HandleURLActivity_.class.getSimpleName());
  }

  void openChat(final String conversationId) {
    mHandled = true;
    mAPI.conversation(conversationId, new DefaultCaltavioResponseHandler(LTAG) {
      @Override
      public void onSuccess(JSONObject response) {
        super.onSuccess(response);

        // A response without "id" passes an empty id on to the chat screen.
        final String localConversationId = response.optString("id", "");
        startConversation(localConversationId);
      }

      @Override
      public void onError(int statusCode, JSONObject error) {
        super.onError(statusCode, error);

        // Only 401 to 499 show the unauthorized toast; every error finishes.
        if (statusCode > 400 && statusCode < 500) {
          Toast.makeText(HandleURLActivity.this, R.string.err_chat_unauthorized, Toast.LENGTH_LONG).show();
        }
        finish();
      }
    });
  }

  void openOrCreateChat(final String userId) {
    mHandled = true;
    List<String> conversationPartnerIds = Collections.singletonList(userId);

    LegacyConversation conversation = null;
    List<LegacyConversation> conversations = mConversationDAO.findConversationsWithPartners(mCaltavio.getCurrentUserId(), conversationPartnerIds);
    // Takes the first one-to-one conversation; group conversations with the same partner are
    // skipped.
    for (LegacyConversation possibleConversation : conversations) {
      if (possibleConversation.isGroup()) {
        continue;
      }

      conversation = possibleConversation;
      break;
    }

    // Without a local match the API finds or creates it, and it is saved locally before opening.
    if (conversation == null) {
      lookupRemoteConversationAndStart(conversationPartnerIds);
    } else {
      startConversation(conversation.getUuid());
    }
  }

  void  lookupRemoteConversationAndStart(List<String> conversationPartnerIds){
    mAPI.findOrCreateConversation(conversationPartnerIds, new DefaultCaltavioResponseHandler() {
      @Override
      public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        createLocalConversationAndStart(response);
      }

      @Override
      public void onError(int statusCode, JSONObject error) {
        super.onError(statusCode, error);
        Toast.makeText(HandleURLActivity.this, R.string.err_generic_error, Toast.LENGTH_SHORT).show();
        finish();
      }
    });
  }

  void createLocalConversationAndStart(JSONObject conversationJSON){
    ConversationDeserializer dataSerializer = new ConversationDeserializer();
    LegacyConversation conversation = dataSerializer.deserialize(conversationJSON.toString());
    conversation.setConversationPartners(conversation.getConversationPartners());
    conversation.save();

    startConversation(conversation.getUuid());
  }

  void openAllFiles() {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    // Stores the files tab index under the main navigation's last-tab key, then starts
    // MainActivity in a cleared new task.
    pref.edit()
      .putInt("caltavio.preferences.navigation.main.last_tab", MainPagerAdapter.TAB_FILES)
      .apply();

    Intent intent = new Intent(this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  void openSearch(final String path) {
    if (TextUtils.isEmpty(path)) {
      Toast.makeText(this, R.string.err_search_failed, Toast.LENGTH_SHORT).show();
      return;
    }

    String searchKey = "";
    String searchId = "";
    String searchType = "";
    // split drops trailing empty strings. Examples: "foo" or "foo/" give key "foo"; "foo/user:7"
    // gives key "foo", type "user", id "7"; "a/b/c" and "foo/user" fail with a toast.
    String[] parts = path.split("/");
    if (parts.length == 1) {
      searchKey = parts[0];
    } else if (parts.length == 2) {
      searchKey = parts[0];

      String[] secondParts = parts[1].split(":");
      if (secondParts.length != 2) {
        Toast.makeText(this, R.string.err_search_failed, Toast.LENGTH_SHORT).show();
        return;
      }

      searchType = secondParts[0];
      searchId = secondParts[1];
    } else {
      Toast.makeText(this, R.string.err_search_failed, Toast.LENGTH_SHORT).show();
      return;
    }

    // Set only after parsing succeeds; on failure onCreate finishes the activity.
    mHandled = true;
    System.out.println("Search for '" + searchKey + "' and type '" + searchType + "' and id '" + searchId + "'");
    SearchActivity_.intent(this)
      .initialSearch(searchKey)
      .initialSearchType(searchType)
      .initialSearchId(searchId)
      .flags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP)
      .start();
    finish();
  }

  private void startConversation(String conversationId) {
    ConversationActivity_.intent(this)
      .currentUserId(mCaltavio.getCurrentUserId())
      .conversationId(conversationId)
      .start();
    // Finishing here keeps this routing screen out of the back stack.
    finish();
  }

  private String extractPathAfterLastSlash(String path){
    if(!TextUtils.isEmpty(path)){
      int index = path.lastIndexOf('/');
      // lastIndexOf gives -1 when there is no slash, so a path like "abc" falls through and yields
      // "".
      if(index > -1){
        String ID = path.substring(++index, path.length()); //+1 to remove / and everything before
        Log.d(LTAG,"ID: "+ ID);
        return ID;
      }
    }

    return "";
  }
}
