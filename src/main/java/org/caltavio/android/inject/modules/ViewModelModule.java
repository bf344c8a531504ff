/*
 * Maps each screen's and list item's ViewModel interface to its concrete class, so injection
 * points depend only on the interface. No instances are built here: each abstract method only
 * aliases the implementation's own binding. Every implementation must therefore be obtainable from
 * the graph, for example through an injectable constructor. Because these methods carry no scope
 * annotation, each implementation's binding determines whether a request gets a shared or a new
 * instance.
 */
package org.caltavio.android.inject.modules;

import dagger.Binds;
import dagger.Module;

import org.caltavio.android.ui.account.signup.SignUpMvvm;
import org.caltavio.android.ui.account.signup.SignUpViewModel;
import org.caltavio.android.ui.chats.ChatListMvvm;
import org.caltavio.android.ui.chats.ChatListViewModel;
import org.caltavio.android.ui.chats.recyclerview.ChatListItemMvvm;
import org.caltavio.android.ui.chats.recyclerview.ChatListItemViewModel;
import org.caltavio.android.ui.collection.CollectionMvvm;
import org.caltavio.android.ui.collection.CollectionViewModel;
import org.caltavio.android.ui.collection.files.FilesMvvm;
import org.caltavio.android.ui.collection.files.FilesViewModel;
import org.caltavio.android.ui.collection.folders.FoldersMvvm;
import org.caltavio.android.ui.collection.folders.FoldersViewModel;
import org.caltavio.android.ui.collection.recyclerview.GridItemMvvm;
import org.caltavio.android.ui.collection.recyclerview.GridItemViewModel;
import org.caltavio.android.ui.collection.recyclerview.HeaderItemMvvm;
import org.caltavio.android.ui.collection.recyclerview.HeaderItemViewModel;
import org.caltavio.android.ui.collection.recyclerview.ListItemMvvm;
import org.caltavio.android.ui.collection.recyclerview.ListItemViewModel;
import org.caltavio.android.ui.contacts.ContactListMvvm;
import org.caltavio.android.ui.contacts.ContactListViewModel;
import org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemMvvm;
import org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemViewModel;
import org.caltavio.android.ui.contacts.recyclerview.ContactListItemMvvm;
import org.caltavio.android.ui.contacts.recyclerview.ContactListItemViewModel;
import org.caltavio.android.ui.main.MainMvvm;
import org.caltavio.android.ui.main.MainViewModel;
import org.caltavio.android.ui.placeholder.PlaceholderMvvm;
import org.caltavio.android.ui.placeholder.PlaceholderViewModel;

@Module
public abstract class ViewModelModule {

    /**
     * Adding a screen means adding one such method that pairs its interface with its
     * implementation. Without it, any injection of the interface fails when the component is
     * built.
     */
    @Binds
    abstract MainMvvm.ViewModel bindMainViewModel(MainViewModel mainViewModel);

    @Binds
    abstract PlaceholderMvvm.ViewModel bindPlaceholderViewModel(PlaceholderViewModel placeholderViewModel);

    @Binds
    abstract SignUpMvvm.ViewModel bindSignUpViewModel(SignUpViewModel signUpViewModel);

    /**
     * The chat list screen and each chat row are bound separately, so a row's ViewModel is a
     * distinct object from the list's ViewModel unless the implementation is scoped.
     */
    @Binds
    abstract ChatListMvvm.ViewModel bindChatListViewModel(ChatListViewModel chatListViewModel);

    @Binds
    abstract ChatListItemMvvm.ViewModel bindChatListItemViewModel(ChatListItemViewModel chatListItemViewModel);

    /**
     * The method name says contacts, but the binding goes from ContactListMvvm.ViewModel to
     * ContactListViewModel.
     */
    @Binds
    abstract ContactListMvvm.ViewModel bindContactsViewModel(ContactListViewModel contactListViewModel);

    @Binds
    abstract ContactListItemMvvm.ViewModel bindContactListItemViewModel(ContactListItemViewModel contactListItemViewModel);
    /**
     * Contact rows and contact section headers get separate bindings, so the header type resolves
     * to its own implementation.
     */
    @Binds
    abstract ContactHeaderItemMvvm.ViewModel bindContactHeaderItemViewModel(ContactHeaderItemViewModel contactHeaderItemViewModel);

    /**
     * The collection screen, its folders tab and its files tab each have their own interface and
     * implementation.
     */
    @Binds
    abstract CollectionMvvm.ViewModel bindCollectionViewModel(CollectionViewModel collectionViewModel);
    @Binds
    abstract FoldersMvvm.ViewModel bindFoldersViewModel(FoldersViewModel foldersViewModel);
    @Binds
    abstract FilesMvvm.ViewModel bindFilesViewModel(FilesViewModel filesViewModel);

    /**
     * The list, grid and header item bindings serve collection rows. Each layout style resolves to
     * its own implementation.
     */
    @Binds
    abstract ListItemMvvm.ViewModel bindListItemViewModel(ListItemViewModel listItemViewModel);
    @Binds
    abstract GridItemMvvm.ViewModel bindGridItemViewModel(GridItemViewModel gridItemViewModel);
    @Binds
    abstract HeaderItemMvvm.ViewModel bindHeaderItemViewModel(HeaderItemViewModel headerItemViewModel);

}
