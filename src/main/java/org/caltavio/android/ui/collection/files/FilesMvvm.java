/*
 * Defines the contract between the files screen and its view model: the view receives item lists
 * and a layout mode, and the view model loads the content elements.
 */
package org.caltavio.android.ui.collection.files;

import java.util.List;

import org.caltavio.android.data.dto.CollectionItemDto;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;

public interface FilesMvvm {
    interface View extends MvvmView {
        void setCollection(List<CollectionItemDto> collection);

        void setViewType(int type);
    }

    interface ViewModel extends MvvmViewModel<View> {
        void loadContentElements();
    }
}
