/*
 * Holds one header row's text as an observable string that starts empty, so the bound layout
 * follows each setText call. One instance is scoped to each view holder.
 */
package org.caltavio.android.ui.contacts.recyclerview;

import javax.inject.Inject;

import org.caltavio.android.inject.scopes.PerViewHolder;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;
import org.caltavio.android.utils.ObservableString;

@PerViewHolder
public class ContactHeaderItemViewModel extends BaseViewModel<ContactHeaderItemMvvm.View> implements ContactHeaderItemMvvm.ViewModel {

    private ObservableString mText = new ObservableString("");

    @Inject
    ContactHeaderItemViewModel() {
    }

    @Override
    public ObservableString getText() {
        return mText;
    }

    @Override
    public void setText(String text) {
        mText.set(text);
    }

}
