/*
 * Declares the Dagger component that fills @Inject members of six RecyclerView view holder classes
 * from the chat, collection and contact lists, using ViewHolderModule and ViewModelModule plus
 * what AppComponent exposes. @PerViewHolder bindings are cached per component instance, so holders
 * injected by the same component share those objects.
 */
package org.caltavio.android.inject.components;

import dagger.Component;

import org.caltavio.android.inject.modules.ViewHolderModule;
import org.caltavio.android.inject.modules.ViewModelModule;
import org.caltavio.android.inject.scopes.PerViewHolder;
import org.caltavio.android.ui.chats.recyclerview.ChatListItemViewHolder;
import org.caltavio.android.ui.collection.recyclerview.GridItemViewHolder;
import org.caltavio.android.ui.collection.recyclerview.HeaderItemViewHolder;
import org.caltavio.android.ui.collection.recyclerview.ListItemViewHolder;
import org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemViewHolder;
import org.caltavio.android.ui.contacts.recyclerview.ContactListItemViewHolder;

/**
 * Through the dependency, only objects AppComponent returns from its own provision methods can be
 * injected; its modules' other bindings stay out of reach.
 */
@PerViewHolder
@Component(modules = {ViewHolderModule.class, ViewModelModule.class}, dependencies = AppComponent.class)
public interface ViewHolderComponent {
    void inject(GridItemViewHolder gridItemViewHolder);

    void inject(ListItemViewHolder listItemViewHolder);

    void inject(HeaderItemViewHolder headerItemViewHolder);

    void inject(ChatListItemViewHolder chatListItemViewHolder);

    void inject(ContactHeaderItemViewHolder contactHeaderItemViewHolder);

    void inject(ContactListItemViewHolder contactListItemViewHolder);
}
