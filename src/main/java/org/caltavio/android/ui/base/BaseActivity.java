package org.caltavio.android.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import javax.inject.Inject;
import javax.inject.Provider;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.inject.components.ActivityComponent;
import org.caltavio.android.inject.components.DaggerActivityComponent;
import org.caltavio.android.inject.modules.ActivityModule;
import org.caltavio.android.ui.base.navigator.Navigator;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;
import org.caltavio.android.ui.base.viewmodel.NoOpViewModel;

public abstract class BaseActivity<B extends ViewDataBinding, V extends MvvmViewModel> extends AppCompatActivity
        implements MvvmView {

    private static final String LTAG = BaseActivity.class.getSimpleName();

    @Inject protected Provider<Navigator> navigator;
    @Inject protected V viewModel;

    // reference to the underlying binding class.
    // Use this reference in order to set some view values that relate to the activity itself.
    protected B binding;

    private ActivityComponent mActivityComponent;

    /**
     * Binds the activity to the layout and prepares the activity for the viewModel
     *
     * @param layoutId layoutId to bind the activity to
     * @param state current state of the activity
     */
    protected final void setAndBindContentView(int layoutId, @Nullable Bundle state) {
        if (viewModel == null) {
            throw new IllegalStateException("viewModel can't be null. Have you injected it via activityComponent().inject(this)");
        }
        Log.v(LTAG, "set and bind content view " + getClass().getSimpleName());
        binding = DataBindingUtil.setContentView(this, layoutId);
        // binding variable id of the view model
        binding.setVariable(2, viewModel);

        try {
            viewModel.attachView(this, state);
        } catch (ClassCastException e) {
            // if we don't have a viewModel instance then we provide an no-op implementation so that we don't
            // blow up but if we have one and it isn't the right type - we fail fast
            if (!NoOpViewModel.class.isInstance(viewModel)) {
                throw new RuntimeException(getClass().getSimpleName() + " must implement a MvvmView subclass as declared in " + viewModel.getClass().getSimpleName());
            }
        }
    }

    /**
     * Get the activityComponent for this activity. This is used during injection and if you need other components that
     * depend on an instance of the activity
     *
     * @return activity component to use
     */
    protected final ActivityComponent activityComponent() {
        Log.v(LTAG, "activityComponent called for " + getClass().getSimpleName());
        if (mActivityComponent == null) {
            mActivityComponent = DaggerActivityComponent.builder()
                                                        .appComponent(Caltavio.getAppComponent())
                                                        .activityModule(new ActivityModule(this))
                                                        .build();
        }
        return mActivityComponent;
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewModel != null) {
            viewModel.saveInstanceState(outState);
        }
    }

    @Override
    @CallSuper protected void onDestroy() {
        Log.v(LTAG, "onDestroy called for " + getClass().getSimpleName());
        if (viewModel != null) {
            viewModel.detachView();
        }
        binding = null;
        viewModel = null;
        mActivityComponent = null;
        super.onDestroy();
    }

    /**
     * Display an alert dialog
     * @param title Alert title.
     * @param message Alert message.
     */
    @Override
    @SuppressWarnings("unused")
    public void showAlert(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Display a toast dialog.
     * @param message Toast message.
     */
    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
