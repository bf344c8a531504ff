package org.caltavio.android.ui.placeholder;

import androidx.databinding.ObservableField;

import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;

/**
 * Define View <-> ViewModel interfaces
 */
public interface PlaceholderMvvm {

    interface View extends MvvmView {
        // Put View's public methods here - methods that ViewModel can call on the View
    }

    /**
     * The name is exposed as an observable field so the bound layout updates when setName() is
     * called.
     */
    interface ViewModel extends MvvmViewModel<View> {
        // Put ViewModel's public methods here - methods that View can call on the ViewModel
        void setName(String name);

        ObservableField<String> getName();
    }

}
