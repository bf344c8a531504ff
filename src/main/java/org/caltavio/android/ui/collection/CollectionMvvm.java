/*
 * Contract between the collection screen and its view model. The fragment reports page changes,
 * toggles, new folders, added content and undo requests. The view model can ask the fragment to
 * rebuild its menu or dismiss the undo snackbar.
 */
package org.caltavio.android.ui.collection;

import java.util.List;

import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;

public interface CollectionMvvm {

    interface View extends MvvmView {
        void invalidateOptionsMenu();

        void dismissSnackBar();
    }

    interface ViewModel extends MvvmViewModel<View> {
        void toggleAtPosition(int position);

        void undoFileCreation(List<FileMetaData> fileMetaDataList);

        int getCurrentPosition();

        /**
         * Both icon getters return drawable resource ids, which the fragment sets on the add and
         * toggle menu items.
         */
        int getAddIcon();

        int getToggleIcon();

        void onPageChanged(int currentPosition);

        void updateCollections();

        void createFolder(String name);
    }

}
