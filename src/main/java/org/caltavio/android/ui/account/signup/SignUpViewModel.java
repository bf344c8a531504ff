/*
 * Decides what the sign-up screen loads and where it leaves to. init appends "/sign_up" to the
 * API's website base URL and asks the view to load it with the app auth headers; page events store
 * the user status or pick an exit.
 */
package org.caltavio.android.ui.account.signup;

import android.content.Context;

import java.util.Map;

import javax.inject.Inject;

import org.caltavio.android.components.data.LazySingletons;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.inject.qualifiers.AppContext;
import org.caltavio.android.inject.scopes.PerActivity;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;

@PerActivity
public class SignUpViewModel extends BaseViewModel<SignUpMvvm.View>
        implements SignUpMvvm.ViewModel {

    private final Caltavio mCaltavio;

    @Inject SignUpViewModel(@AppContext Context context) {
        // The cast assumes the injected application context is the Caltavio application; any other
        // context throws ClassCastException.
        mCaltavio = (Caltavio) context;
    }

    @Override public void init() {
        ICaltavioAPI api = new LazySingletons(mCaltavio).getAPI();
        String url = api.getWebsiteBaseUrl() + "/sign_up";
        Map<String, String> headers = api.getAppAuthHeaders();
        getView().loadUrl(url, headers);
    }

    @Override public void onProfileUpdated(String status) {
        mCaltavio.saveUserStatus(status);
    }

    @Override
    public void onCloseRegistrationView() {
        // The main screen opens only when credentials exist and the profile no longer requires
        // sign-up; every other case just closes the screen.
        if (mCaltavio.hasUserCredentials()) {
            if (mCaltavio.getUserProfile().requiresSignUp()) {
                close();
            } else {
                startCaltavio();
            }
        } else {
            close();
        }
    }

    private void startCaltavio() {
        getView(SignUpMvvm.View::navigateToMain);
    }

    private void close() {
        getView(SignUpMvvm.View::closeRegistrationView);
    }
}
