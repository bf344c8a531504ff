/*
 * Pairs the sign-up screen's contracts: the view model starts the page with init and reacts to
 * page events, while the view only loads URLs and performs the two exits.
 */
package org.caltavio.android.ui.account.signup;

import java.util.Map;

import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;

public interface SignUpMvvm {

    interface View extends MvvmView {

        void navigateToMain();

        void loadUrl(String url, Map<String, String> headers);

        void closeRegistrationView();
    }

    interface ViewModel extends MvvmViewModel<View> {

        void init();

        void onProfileUpdated(String status);

        void onCloseRegistrationView();
    }
}
