/*
 * Turns CommunityManager into one shared instance per process and moves each of its overridden
 * methods onto the right thread. getInstance_ builds the instance from the application context,
 * fills the inherited collaborator fields (controller, HTTP API, socket API and four DAOs), and
 * only then calls init(). The seven notification methods (online status, contact list,
 * conversation list, single conversation, new message, connection state, loading start) run on the
 * main thread: directly when already there, otherwise posted to it. Every loading, JSON
 * post-processing and socket-event method is queued on BackgroundExecutor and returns at once.
 * Four of these share a serial key so they run one after another, and any throwable is passed to
 * the default uncaught-exception handler.
 */
package org.caltavio.android.components.data;

import android.content.Context;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.socket.SocketAPI_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyMessage;

public final class CommunityManager_ extends CommunityManager
{
    /**
     * Set by the constructor; getInstance_ passes context.getApplicationContext(), so this
     * long-lived instance keeps no reference to an activity.
     */
    private Context context_;
    /**
     * Only the two-argument constructor sets this. On the getInstance_ path it stays null, so
     * init_ passes null as the root fragment to each DAO factory.
     */
    private Object rootFragment_;

    private CommunityManager_(Context context)
    {
        context_ = context;
    }

    private CommunityManager_(Context context, Object rootFragment)
    {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls,
     * whichever context they pass.
     */
    public static CommunityManager_ getInstance_(Context context)
    {
        if (instance_ == null) {
            // Swaps out the current notifier while the instance is built and set up, so nothing
            // done in init_ reaches the notifier the caller had active. The call two lines below
            // restores it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CommunityManager_(context.getApplicationContext());
            // init_ runs after instance_ is assigned. A collaborator that asks for this manager
            // during setup therefore gets this object and does not start a second construction.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Holds the single instance for the whole process; nothing here ever resets it.
     */
    private static CommunityManager_ instance_;

    /**
     * Fills all seven inherited collaborator fields before calling init(), so init() can use every
     * one of them.
     */
    private void init_()
    {
        mCaltavio = Caltavio_.getInstance();
        mAPI = DefaultCaltavioAPI_.getInstance_(context_);
        mSocketAPI = SocketAPI_.getInstance_(context_);
        // ContactsDAO_ returns a new object on every call, so this manager holds its own
        // ContactsDAO rather than a shared one.
        mContactsDAO = ContactsDAO_.getInstance_(context_, rootFragment_);
        mConversationDAO = ConversationDAO_.getInstance_(context_, rootFragment_);
        mAttachmentDAO = AttachmentDAO_.getInstance_(context_, rootFragment_);
        mMessageDAO = MessageDAO_.getInstance_(context_, rootFragment_);
        init();
    }

    @Override
    void onlineStatusChanged(final LegacyContact contact)
    {
        // Each notification override here uses this test. On the main thread the superclass method
        // finishes before this method returns. From any other thread it only runs later, after the
        // caller has moved on.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.onlineStatusChanged(contact);
        } else
        {
            // Posts the superclass call to the UI thread with an empty id and no delay. The
            // runnable reads the captured contact when it runs, not when it was posted.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CommunityManager_.super.onlineStatusChanged(contact);
                }
            }, 0L);
        }
    }

    @Override
    void contactListChanged()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.contactListChanged();
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CommunityManager_.super.contactListChanged();
                }
            }, 0L);
        }
    }

    @Override
    void conversationListChanged()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.conversationListChanged();
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CommunityManager_.super.conversationListChanged();
                }
            }, 0L);
        }
    }

    @Override
    void conversationChanged(final String uuid)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.conversationChanged(uuid);
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CommunityManager_.super.conversationChanged(uuid);
                }
            }, 0L);
        }
    }

    @Override
    void newMessage(final LegacyMessage message)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.newMessage(message);
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CommunityManager_.super.newMessage(message);
                }
            }, 0L);
        }
    }

    /**
     * isConnected is captured by value, so a posted call reports the state passed at the moment of
     * this call.
     */
    @Override
    void connectionChanged(final boolean isConnected)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.connectionChanged(isConnected);
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CommunityManager_.super.connectionChanged(isConnected);
                }
            }, 0L);
        }
    }

    @Override
    void conversationLoadingStarted()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.conversationLoadingStarted();
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CommunityManager_.super.conversationLoadingStarted();
                }
            }, 0L);
        }
    }

    @Override
    void updateConversationUnreadCount(final String conversationId, final String unreadSince, final int unreadCount)
    {
        // Each data method here has this shape. The superclass call is queued with an empty id,
        // zero delay and the given serial, and this method returns without waiting, so callers
        // cannot tell when the work finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.updateConversationUnreadCount(conversationId, unreadSince, unreadCount);
                } catch (Throwable e) {
                    // A throwable from the superclass goes to the default uncaught-exception
                    // handler with the worker thread. The failure is then reported like an
                    // uncaught crash instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setContactsAsOffline()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.setContactsAsOffline();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void reloadContacts()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.reloadContacts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postProcessContacts(final JSONObject contacts)
    {
        // postProcessContacts, postProcessConversations, loadRemoteConversations and
        // handleNewMessage share the serial key community_data. BackgroundExecutor runs tasks with
        // the same serial one at a time in submission order, so these four never overlap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "community_data") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.postProcessContacts(contacts);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postProcessParticipants(final JSONObject json)
    {
        // An empty serial means no serial queue, so this task is not held behind the
        // community_data tasks and may run alongside them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.postProcessParticipants(json);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postProcessConversations(final JSONObject conversations)
    {
        // Shares the community_data queue with handleNewMessage. A message that arrives while
        // conversations are being post-processed waits until that work ends.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "community_data") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.postProcessConversations(conversations);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadConversationPartnersIfNecessary(final LegacyConversation conversation)
    {
        // This public method returns before the superclass has checked the conversation; the
        // worker thread reads the captured conversation later.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.loadConversationPartnersIfNecessary(conversation);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadRemoteContactsAndConversations()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.loadRemoteContactsAndConversations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadRemoteConversations()
    {
        // Queues behind any pending community_data task. For example, a postProcessConversations
        // submitted earlier finishes before this reload starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "community_data") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.loadRemoteConversations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void handleContactRequest(final JSONObject json)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.handleContactRequest(json);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void handleNewMessage(final JSONObject messageJSON)
    {
        // Serialized on community_data, so incoming message JSON is handled one message at a time
        // in the order the calls arrived.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "community_data") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.handleNewMessage(messageJSON);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void handleMutedStatus(final JSONObject json)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.handleMutedStatus(json);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void handleParticipationChanged(final JSONObject json)
    {
        // Like handleContactRequest and handleMutedStatus, this runs without a serial key, so its
        // order relative to queued community_data work is not fixed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try
                {
                    CommunityManager_.super.handleParticipationChanged(json);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
