/*
 * View model with no behaviour of its own, for views that need none; injectable through its empty
 * constructor.
 */
package org.caltavio.android.ui.base.viewmodel;

import javax.inject.Inject;

import org.caltavio.android.ui.base.view.MvvmView;

public class NoOpViewModel extends BaseViewModel<MvvmView> {

    @Inject
    public NoOpViewModel() {
    }
}
