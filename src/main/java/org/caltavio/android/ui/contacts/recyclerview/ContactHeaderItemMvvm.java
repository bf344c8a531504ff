/*
 * Declares the contract for a contacts-list header row: its view model exposes one observable
 * text, and callers replace that text through setText.
 */
package org.caltavio.android.ui.contacts.recyclerview;

import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;
import org.caltavio.android.utils.ObservableString;

public interface ContactHeaderItemMvvm {

    interface View extends MvvmView {}

    interface ViewModel extends MvvmViewModel<ContactHeaderItemMvvm.View> {

        ObservableString getText();

        void setText(String text);
    }

}
