package org.caltavio.android.ui.chats;

import java.util.List;

import org.caltavio.android.data.dto.ChatDto;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;

/**
 * Interface for chat list fragment view and view model.
 */
public interface ChatListMvvm {

    interface View extends MvvmView {

        /**
         * Display chats from the list
         * @param chats the chats to display
         */
        void onChatsLoaded(List<ChatDto> chats);
    }

    /**
     * Results reach the view only while it is attached, and on the main thread.
     */
    interface ViewModel extends MvvmViewModel<View> {

        /**
         * Load chats from repository asynchronously.
         */
        void loadChats();

        /**
         * True unless the user profile is shallow. This decides whether the start-chat menu item
         * is shown.
         */
        boolean canStartChat();
    }
}
