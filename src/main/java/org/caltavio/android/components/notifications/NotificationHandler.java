package org.caltavio.android.components.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.data.MessageDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.controllers.activities.ConversationActivity_;
import org.caltavio.android.controllers.activities.UserProfileActivity_;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.ui.main.MainPagerAdapter;
import org.caltavio.android.utils.ConversationDeserializer;
import org.caltavio.android.utils.MessageDeserializer;
import org.caltavio.android.utils.Utils;
import org.caltavio.android.views.RoundedDrawable;
import org.caltavio.data.model.ContactExtensions;

/**
 * Turns one push payload into a system notification in the order handleNotification,
 * loadAvatarUrl, onAvatarLoaded, the type-specific display, then showNotification. Every step
 * reads the payload from mBundle, so isWorking stays true across the whole chain and no second
 * payload can overwrite it midway.
 */
public class NotificationHandler {

    private static final String TAG = NotificationHandler.class.getSimpleName();

    NotificationManager mNotificationManager;

    Caltavio mAPP;

    ICaltavioAPI mAPI;

    ConversationDAO mConversationDAO;

    MessageDAO mMessageDAO;

    private Bitmap mBitmap;
    private Bundle mBundle;
    /**
     * Set in handleNotification and cleared by showNotification, or by onAvatarLoaded for an
     * unknown type. While it stays true, every new payload keeps being rescheduled.
     */
    private boolean isWorking = false;

    /**
     * Notification handling is asynchronous, along time to handle it may be required
     * before taking the next one. If one is called, but another is still being processed,
     * it is scheduled again after a short delay.
     */
    public synchronized void handleNotification(Bundle _bundle) {

        Log.d(TAG, "handling notitification");

        // A null payload, like disabled notifications below, returns before isWorking is touched,
        // so it never blocks later payloads.
        if (_bundle == null) {
            return;
        }

        // areNotificationsEnabled exists only from API 24 (N). Below that the payload is always
        // processed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                !mNotificationManager.areNotificationsEnabled()) {
            return;
        }

        if (isWorking) {
            // The retry captures the same bundle and re-enters this method every 500 ms until
            // isWorking is false. Several waiting payloads are not taken in arrival order.
            new Handler(Looper.getMainLooper()).postDelayed(() -> handleNotification(_bundle), 500);
            Log.d(TAG, "handling is buys, scheduling for later...");
            return;
        }

        isWorking = true;

        mBundle = _bundle;

        Log.d(TAG, "handling notification: " + mBundle.toString());

        // A missing avatar_url is passed as an empty string. Any failure to load still reaches
        // onAvatarLoaded with null, which falls back to initials.
        loadAvatarUrl(mBundle.getString("avatar_url", ""));
    }

    /**
     * CancelNotification cancels the notification for conversationId or contactId.
     * When a user enters on a Conversation, or display the User Profile, it must be called.
     * Otherwise the notification previously displayed won't disappear.
     */
    public void cancelNotification(String objectId) {
        // objectId is the raw conversation or contact id. The prefix is added here, matching the
        // id the notification was posted with.
        mNotificationManager.cancel(getNotificationId(objectId));
    }

    void showNotification(int id, String title, String content, PendingIntent intent, String channelId) {

        Notification n = new NotificationCompat.Builder(mAPP, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(mBitmap)
                .setColor(mAPP.getResources().getColor(R.color.mdb_ci_green_darkest))
                .setContentIntent(intent)
                .setLights(Color.GREEN, 1000, 3000)
                .setOnlyAlertOnce(false)
                .setAutoCancel(true).build();

        // Added after build so sound and vibration apply on top of the builder settings. On API 26
        // and later the channel's own settings decide these instead.
        n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        mNotificationManager.notify(id, n);

        // Ends the busy phase begun in handleNotification, letting the next rescheduled payload
        // through.
        isWorking = false;
    }

    /**
     * LoadAvatarUrl loads the Avatar image and passes it on to onAvatarLoaded.
     */
    void loadAvatarUrl(String imageUrl) {

        mAPI.getVolleyImageLoader().get(imageUrl, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                Bitmap bitmap = (response != null) ? response.getBitmap() : null;
                if (isImmediate && bitmap == null) {
                    return;
                }
                onAvatarLoaded(bitmap);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onAvatarLoaded(null);
            }
        });
    }

    /**
     * Builds the large icon from the loaded avatar.
     * However if it's null, then a round TextDrawable with the initials of the name shows up.
     * Then the notification is handled according to its type.
     *
     * @param bitmap represents the image to display as the avatar
     */
    void onAvatarLoaded(Bitmap bitmap) {

        Drawable d;
        String name = mBundle.getString("name", "");
        if (bitmap == null) {
            //We have to generate a TextDrawable with the name inside.
            int color = ColorGenerator.MATERIAL.getColor(name);
            d = TextDrawable.builder()
                    .beginConfig()
                    .fontSize(Utils.dpToPx(18))
                    .endConfig()
                    .buildRound(ContactExtensions.getInitials(name), color);
        } else {
            d = new RoundedDrawable(bitmap);
        }

        // showNotification reads mBitmap as the large icon, so it must be set before the type
        // switch.
        mBitmap = drawableToBitmap(d);

        switch (mBundle.getString("type", "")) {
            case "chat_message:new":
                processNewMessage();
                break;
            case "contact:requested":
                displayContactRequestNotification();
                break;
            case "contact:accepted":
                displayContactAcceptNotification();
                break;
            default:
                // Unknown or missing types show nothing, so the busy flag is cleared here instead
                // of in showNotification.
                isWorking = false;
                break;
        }
    }

    void processNewMessage() {

        final String conversationId = mBundle.getString("chat_id", "");
        LegacyConversation c = mConversationDAO.findById(conversationId);

        if (c == null) {
            handleNonExistingConversation(conversationId);
        } else {
            handleExistingConversation(c);
        }
    }

    /**
     * Finally it generates an Android Notification to the user.
     */
    void displayNewMessageNotification() {

        String conversationId = mBundle.getString("chat_id", "");
        String name = mBundle.getString("name", "");
        String content = mBundle.getString("message", "");
        String currentUserId = mAPP.getCurrentUserId();

        // The same conversation always maps to the same id, so a newer message replaces the
        // earlier notification for that chat.
        int notificationId = getNotificationId(conversationId);

        Intent intent = new Intent(mAPP, ConversationActivity_.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("currentUserId", currentUserId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mAPP);
        stackBuilder.addParentStack(ConversationActivity_.class);
        stackBuilder.addNextIntent(intent);
        // From API 31 (S) a PendingIntent must state its mutability. Extras take no part in
        // matching a PendingIntent, so FLAG_CANCEL_CURRENT replaces an earlier one for the same
        // activity and request code. Otherwise the old conversationId would be reused.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, flags);

        PreferenceManager.getDefaultSharedPreferences(mAPP).edit()
                .putInt("caltavio.preferences.navigation.main.last_tab", MainPagerAdapter.TAB_CHATS).apply();

        // Sets an ID for the notification, so it can be updated
        showNotification(notificationId, mAPP.getString(R.string.notification_new_chat_message_from, name), content,
                resultPendingIntent, mAPP.getString(R.string.notification_channel_id_chats));
    }

    /**
     * Diplays a notification built from displayContactNotification
     */
    void displayContactRequestNotification() {

        displayContactNotification(R.string.notification_contact_request_ttl, R.string.notification_contact_request_from);
    }

    /**
     * Diplays a notification built from displayContactNotification
     */
    void displayContactAcceptNotification() {
        displayContactNotification(R.string.notification_contact_accept_ttl, R.string.notification_contact_accept_from);
    }

    /**
     * displayContactNotification constructs a notification for both requests and accepted contacts.
     * It has a round avatar image, and green lights.
     */
    private void displayContactNotification(int title, int message) {

        String contactId = mBundle.getString("user_id", "");
        String name = mBundle.getString("name", "");

        // Request and accept notifications for one contact share this id, so an accept replaces a
        // shown request notification.
        int notificationId = getNotificationId(contactId);
        Intent intent = new Intent(mAPP, UserProfileActivity_.class);
        intent.putExtra("contactId", contactId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mAPP);
        stackBuilder.addParentStack(UserProfileActivity_.class);
        stackBuilder.addNextIntent(intent);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, flags);

        PreferenceManager.getDefaultSharedPreferences(mAPP).edit()
                .putInt("caltavio.preferences.navigation.main.last_tab", MainPagerAdapter.TAB_CONTACTS).apply();

        // Sets an ID for the notification, so it can be updated
        showNotification(notificationId, mAPP.getString(title), mAPP.getString(message, name),
                resultPendingIntent, mAPP.getString(R.string.notification_channel_id_contacts));
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that holds a bitmap is returned as is, without drawing.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null)
                return bitmapDrawable.getBitmap();
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size report zero or a negative value, and createBitmap
        // throws on non-positive sizes, so a 1x1 bitmap is used.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        else
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Receives the conversation JSON data and saves the messages to DB.
     *
     * @param c the conversation to which the message belongs to.
     * @param r the messages JSON data
     */
    private void saveMessages(LegacyConversation c, JSONObject r) {

        JSONArray messages = r.optJSONArray("chat_messages");

        // Without a chat_messages array nothing is saved and the conversation is left unchanged.
        if (messages != null) {

            MessageDeserializer m = new MessageDeserializer();
            // Copied into an ArrayList so the last element can be removed whatever list type
            // deserialize returns.
            List<LegacyMessage> newMessages = new ArrayList<>(m.deserialize(messages, c));
            if (!newMessages.isEmpty()) {
                // The last deserialized message is dropped before saving and counting. With 3
                // messages returned, 2 are saved and the unread count rises by 2. An empty array
                // saves nothing and leaves the count as it was.
                newMessages.remove(newMessages.size() - 1);
            }

            mMessageDAO.saveAll(newMessages);
            c.setUnreadMessagesCount(c.getUnreadMessagesCount() + newMessages.size());
            mConversationDAO.save(c);
        }
    }

    private void handleNonExistingConversation(String conversationId) {

        mAPI.conversation(conversationId, new DefaultCaltavioResponseHandler("NEW_MESSAGE") {

            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);

                ConversationDeserializer d = new ConversationDeserializer();
                LegacyConversation c = d.deserialize(response.toString());
                // Saved before continuing, so a later payload for this chat finds it in the DAO
                // and skips this fetch.
                mConversationDAO.save(c);

                // Continue processing the new message as a conversation has been retrieved.
                handleExistingConversation(c);
            }

            @Override
            public void onError(int statusCode, JSONObject data) {

                super.onError(statusCode, data);
                displayNewMessageNotification();
            }
        });
    }

    private void handleExistingConversation(LegacyConversation conversation) {

        LegacyMessage lastMessage = conversation.getLastMessage();
        // A conversation with no stored message has no timestamp to fetch from, so the
        // notification is shown straight from the payload.
        if (lastMessage == null) {
            displayNewMessageNotification();
        } else {
            handleExistingConversation(conversation, lastMessage);
        }
    }

    private void handleExistingConversation(
            final LegacyConversation conversation, LegacyMessage lastMessage) {

        // Only messages created after the last stored one are fetched. A failed fetch still shows
        // the notification from the payload data.
        mAPI.messagesNewerThan(conversation.getUuid(), lastMessage.getCreatedAt(),
                new DefaultCaltavioResponseHandler("NEW_MESSAGE") {

            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);
                saveMessages(conversation, response);
                displayNewMessageNotification();
            }

            @Override
            public void onError(int statusCode, JSONObject data) {

                super.onError(statusCode, data);
                displayNewMessageNotification();
            }
        });
    }

    /**
     * Appends the given id to a fixed prefix to create a unique ID for the notification.
     */
    private int getNotificationId(String suffix) {
        // Conversation and contact ids share the "caltavio_" prefix and so one id space.
        return Math.abs(("caltavio_" + suffix).hashCode());
    }
}
