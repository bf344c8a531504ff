/*
 * Dagger factory for the chat list view model. get() pulls the two stores, the resources and the
 * context from their providers and builds a new ChatListViewModel each time, with no caching here.
 * create() only wraps the providers, and newInstance() calls the constructor directly; get()
 * delegates to it.
 */
package org.caltavio.android.ui.chats;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ConversationDAO;

public final class ChatListViewModel_Factory implements Factory<ChatListViewModel> {
    private final Provider<ConversationDAO> chatDAOProvider;

    private final Provider<ContactsDAO> contactsDAOProvider;

    private final Provider<Resources> resourcesProvider;

    /**
     * Must supply a Caltavio instance, because the view model constructor casts the Context to it.
     */
    private final Provider<Context> contextProvider;

    public ChatListViewModel_Factory(
            Provider<ConversationDAO> chatDAOProvider,
            Provider<ContactsDAO> contactsDAOProvider,
            Provider<Resources> resourcesProvider,
            Provider<Context> contextProvider) {
        this.chatDAOProvider = chatDAOProvider;
        this.contactsDAOProvider = contactsDAOProvider;
        this.resourcesProvider = resourcesProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Each call builds a new view model, so the constructor reads the user id and bot id again.
     */
    @Override
    public ChatListViewModel get() {
        return newInstance(
                chatDAOProvider.get(),
                contactsDAOProvider.get(),
                resourcesProvider.get(),
                contextProvider.get());
    }

    /**
     * Stores the providers without calling them; nothing is built until get().
     */
    public static ChatListViewModel_Factory create(
            Provider<ConversationDAO> chatDAOProvider,
            Provider<ContactsDAO> contactsDAOProvider,
            Provider<Resources> resourcesProvider,
            Provider<Context> contextProvider) {
        return new ChatListViewModel_Factory(
                chatDAOProvider,
                contactsDAOProvider,
                resourcesProvider,
                contextProvider);
    }

    /**
     * Usable without providers; the same cast rule for the context applies here as for get().
     */
    public static ChatListViewModel newInstance(
            ConversationDAO chatDAO,
            ContactsDAO contactsDAO,
            Resources resources,
            Context context) {
        return new ChatListViewModel(
            chatDAO,
            contactsDAO,
            resources,
            context);
    }
}
