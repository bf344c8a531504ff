package org.caltavio.android.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;
import javax.inject.Provider;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.inject.components.DaggerFragmentComponent;
import org.caltavio.android.inject.components.FragmentComponent;
import org.caltavio.android.inject.modules.FragmentModule;
import org.caltavio.android.ui.base.navigator.FragmentNavigator;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;
import org.caltavio.android.ui.base.viewmodel.NoOpViewModel;

public abstract class BaseFragment<B extends ViewDataBinding, V extends MvvmViewModel> extends Fragment
        implements MvvmView {

    private static final String LTAG = BaseFragment.class.getSimpleName();

    @Inject protected Provider<FragmentNavigator> navigator;
    @Inject protected V viewModel;

    // reference to the underlying binding class.
    // Use this reference in order to set some view values that relate to the fragment itself.
    protected B binding;
    private FragmentComponent mFragmentComponent;

    protected final FragmentComponent fragmentComponent() {
        Log.v(LTAG, "fragmentComponent called for " + getClass().getSimpleName());
        if (mFragmentComponent == null) {
            mFragmentComponent = DaggerFragmentComponent.builder()
                                                        .appComponent(Caltavio.getAppComponent())
                                                        .fragmentModule(new FragmentModule(this))
                                                        .build();
        }
        return mFragmentComponent;
    }

    /**
     * Binds the fragment to a layout and wires the viewModel to the view
     *
     * @param inflater inflater to the view
     * @param container view container to inflate into
     * @param layoutId layout to bind to
     * @param state the current state of the fragment
     * @return root view of the bound layout
     */
    protected final View setAndBindContentView(LayoutInflater inflater,
                                               ViewGroup container,
                                               int layoutId,
                                               Bundle state) {
        if (viewModel == null) {
            throw new IllegalStateException("viewModel can't be null. Have you injected it via fragmentComponent().inject(this)");
        }

        Log.v(LTAG, "set and bind content view: " + getClass().getSimpleName());
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        // binding variable id of the view model
        binding.setVariable(2, viewModel);

        Log.v(LTAG, "content view bound: " + getClass().getSimpleName());
        try {
            viewModel.attachView(this, state);
        } catch (ClassCastException e) {
            // if we don't have a viewModel instance then we provide an no-op implementation so that we don't
            // blow up but if we have one and it isn't the right type - we fail fast
            if (!NoOpViewModel.class.isInstance(viewModel)) {
                throw new RuntimeException(getClass().getSimpleName() + " must implement a MvvmView subclass as declared in " + viewModel.getClass().getSimpleName());
            }
        }
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewModel != null) {
            viewModel.saveInstanceState(outState);
        }
    }

    @Override
    @CallSuper public void onDestroyView() {
        Log.v(LTAG, "onDestroyView " + getClass().getSimpleName());
        if (viewModel != null) {
            viewModel.detachView();
        }
        binding = null;
        viewModel = null;
        super.onDestroyView();
    }

    @Override
    @CallSuper public void onDestroy() {
        Log.v(LTAG, "onDestroy " + getClass().getSimpleName());
        mFragmentComponent = null;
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
        Context context = this.getContext();
        if (context != null) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Display a toast dialog.
     * @param message Toast message.
     */
    @Override
    public void showToast(String message) {
        Context context = this.getContext();
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
