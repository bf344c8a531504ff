/*
 * Declares the Dagger component that fills @Inject members of six fragment classes, using
 * FragmentModule and ViewModelModule plus objects reached through the AppComponent dependency. A
 * component built with one FragmentModule is tied to that module's fragment, so @PerFragment
 * bindings are cached once per component instance.
 */
package org.caltavio.android.inject.components;

import dagger.Component;

import org.caltavio.android.inject.modules.FragmentModule;
import org.caltavio.android.inject.modules.ViewModelModule;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.ui.chats.ChatListFragment;
import org.caltavio.android.ui.collection.CollectionFragment;
import org.caltavio.android.ui.collection.files.FilesFragment;
import org.caltavio.android.ui.collection.folders.FoldersFragment;
import org.caltavio.android.ui.contacts.ContactListFragment;
import org.caltavio.android.ui.placeholder.PlaceholderFragment;

/**
 * Through the dependency, only objects that AppComponent returns from its own provision methods
 * can be injected here.
 */
@PerFragment
@Component(modules = {FragmentModule.class, ViewModelModule.class}, dependencies = AppComponent.class)
public interface FragmentComponent {
    // Each inject overload is chosen by the static type of its argument, so a subclass passed here
    // gets only the members declared on ChatListFragment and its supertypes.
    void inject(ChatListFragment chatListFragment);

    void inject(ContactListFragment contactListFragment);

    void inject(CollectionFragment collectionFragment);

    void inject(FoldersFragment foldersFragment);

    void inject(FilesFragment filesFragment);

    void inject(PlaceholderFragment placeholderFragment);
}
