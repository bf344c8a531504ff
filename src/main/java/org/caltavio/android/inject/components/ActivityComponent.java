/*
 * Declares the Dagger graph for one activity, built on the app component: its two modules add
 * activity bindings, exposed here as the activity context, fragment manager and navigator, and it
 * injects fields of MainActivity and SignUpActivity.
 */
package org.caltavio.android.inject.components;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import dagger.Component;

import org.caltavio.android.inject.modules.ActivityModule;
import org.caltavio.android.inject.modules.ViewModelModule;
import org.caltavio.android.inject.qualifiers.ActivityContext;
import org.caltavio.android.inject.scopes.PerActivity;
import org.caltavio.android.ui.account.signup.SignUpActivity;
import org.caltavio.android.ui.base.navigator.Navigator;
import org.caltavio.android.ui.main.MainActivity;

@Component(
        dependencies = AppComponent.class,
        modules = {
                ActivityModule.class,
                ViewModelModule.class
        }
)
@PerActivity
public interface ActivityComponent {

    @ActivityContext
    Context activityContext();

    FragmentManager fragmentManager();

    Navigator navigator();

    // Returns the parent graph, giving activity code access to app-wide bindings.
    AppComponent appComponent();

    void inject(MainActivity activity);

    void inject(SignUpActivity activity);
}
