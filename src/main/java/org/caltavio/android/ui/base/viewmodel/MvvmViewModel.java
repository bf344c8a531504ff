/*
 * Contract a view model offers its view: attach with optional saved state, detach, and save state,
 * while staying observable for data binding.
 */
package org.caltavio.android.ui.base.viewmodel;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.Observable;

import org.caltavio.android.ui.base.view.MvvmView;

public interface MvvmViewModel<V extends MvvmView> extends Observable {

    void attachView(V view, @Nullable Bundle savedState);

    void detachView();

    void saveInstanceState(Bundle outState);
}
