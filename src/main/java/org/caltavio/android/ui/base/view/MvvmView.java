package org.caltavio.android.ui.base.view;

/**
 * Base interface for all views in MVVM architecture.
 */

public interface MvvmView {

    /**
     * Feedback calls that a view model can make on its attached view.
     */
    void showToast(String message);

    void showAlert(String title, String message);
}
