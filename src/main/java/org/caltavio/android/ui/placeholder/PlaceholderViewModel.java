/*
 * View model that holds one observable name for the placeholder screen; it starts empty until the
 * fragment calls setName.
 */
package org.caltavio.android.ui.placeholder;

import androidx.databinding.ObservableField;

import javax.inject.Inject;

import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;

@PerFragment
public class PlaceholderViewModel extends BaseViewModel<PlaceholderMvvm.View> implements PlaceholderMvvm.ViewModel {
    private ObservableField<String> mName = new ObservableField<>("");

    @Inject
    public PlaceholderViewModel() {
    }

    @Override
    public void setName(String name) {
        mName.set(name);
    }

    @Override
    public ObservableField<String> getName() {
        return mName;
    }
}
