/*
 * Wires the notification handler to its services and moves each step onto the thread it needs.
 * Avatar loading, showing and cancelling are queued to the main thread with UiThreadExecutor,
 * while avatar drawing, message lookup and building the notifications run as BackgroundExecutor
 * tasks. A bundle passes from handleNotification, which is not overridden, to loadAvatarUrl on the
 * main thread, then from the image callback into onAvatarLoaded and the type-specific methods in
 * the background, and ends in showNotification back on the main thread. So the fields mBundle,
 * mBitmap and isWorking are written and read by several threads during one notification.
 */
package org.caltavio.android.components.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.data.MessageDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;

public final class NotificationHandler_
        extends org.caltavio.android.components.notifications.NotificationHandler {

    /**
     * Source for the system notification service and the API and DAO instances; rebind replaces
     * it.
     */
    private Context context_;

    /**
     * Stays null when the one-argument constructor is used; it is only handed on to the DAO
     * factories.
     */
    private Object rootFragment_;

    private NotificationHandler_(Context context) {
        context_ = context;
        init_();
    }

    private NotificationHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call builds a new instance, so two instances keep separate isWorking flags and bundles.
     */
    public static NotificationHandler_ getInstance_(Context context) {
        return new NotificationHandler_(context);
    }

    public static NotificationHandler_ getInstance_(Context context, Object rootFragment) {
        return new NotificationHandler_(context, rootFragment);
    }

    /**
     * Must run before any handler method, because the base class uses these fields without
     * checking them for null.
     */
    private void init_() {
        mNotificationManager = ((NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE));
        mAPP = Caltavio_.getInstance();
        mAPI = DefaultCaltavioAPI_.getInstance_(context_);
        mConversationDAO = ConversationDAO_.getInstance_(context_, rootFragment_);
        mMessageDAO = MessageDAO_.getInstance_(context_, rootFragment_);
    }

    /**
     * Looks up all services again for the new context; rootFragment_ is kept as it was.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * CancelNotification cancels the notification for conversationId or contactId.
     * When a user enters on a Conversation, or display the User Profile, it must be called.
     * Otherwise the notification previously displayed won't disappear.
     */
    @Override
    public void cancelNotification(final String objectId) {
        // The cancel is queued to the main thread instead of running on the caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHandler_.super.cancelNotification(objectId);
            }
        }, 0L);
    }

    @Override
    void showNotification(final int id, final String title, final String content, final PendingIntent intent, final String channelId) {
        // Posting the notification and clearing isWorking both happen on the main thread, which is
        // also where a delayed handleNotification retry runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHandler_.super.showNotification(id, title, content, intent, channelId);
            }
        }, 0L);
    }

    /**
     * LoadAvatarUrl loads the Avatar image and passes it on to onAvatarLoaded.
     */
    @Override
    void loadAvatarUrl(final String imageUrl) {
        // Volley's ImageLoader.get must be called on the main thread, so the request is queued
        // there whatever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHandler_.super.loadAvatarUrl(imageUrl);
            }
        }, 0L);
    }

    /**
     * Builds the large icon from the loaded avatar.
     * However if it's null, then a round TextDrawable with the initials of the name shows up.
     */
    @Override
    void onAvatarLoaded(final Bitmap bitmap) {
        // Turning the drawable into a bitmap and choosing the type run in the background; any
        // Throwable is handed to the thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationHandler_.super.onAvatarLoaded(bitmap);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void processNewMessage() {
        // The conversation lookup in the DAO runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationHandler_.super.processNewMessage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Finally it generates an Android Notification to the user.
     */
    @Override
    void displayNewMessageNotification() {
        // Also entered from network callbacks, so each call starts its own background task before
        // building the intent and writing preferences.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationHandler_.super.displayNewMessageNotification();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Diplays a notification built from displayContactNotification
     */
    @Override
    void displayContactRequestNotification() {
        // Runs the contact-request notification as a background task, like the other display
        // methods.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationHandler_.super.displayContactRequestNotification();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Diplays a notification built from displayContactNotification
     */
    @Override
    void displayContactAcceptNotification() {
        // Same background dispatch, for the accepted-contact notification.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationHandler_.super.displayContactAcceptNotification();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
