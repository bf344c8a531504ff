/*
 * Contract for the folders screen: the view model loads folders and pushes them, together with the
 * stored view type, to the view.
 */
package org.caltavio.android.ui.collection.folders;

import java.util.List;

import org.caltavio.android.data.dto.CollectionItemDto;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;

public interface FoldersMvvm {

    interface View extends MvvmView {

        void setCollection(List<CollectionItemDto> collectionItems);

        void setViewType(int viewType);
    }

    interface ViewModel extends MvvmViewModel<FoldersMvvm.View> {

        void loadContentElements();
    }
}
