/*
 * Base for RecyclerView rows that use data binding with an injected view model. A subclass first
 * injects itself through viewHolderComponent(), then calls bindContentView with the row view. That
 * call binds the view, puts the view model on the binding and attaches this holder to the view
 * model. The navigator and analytics arrive as providers and are resolved only when used. Alerts
 * and toasts use the row's context.
 */
package org.caltavio.android.ui.base;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;
import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.inject.components.DaggerViewHolderComponent;
import org.caltavio.android.inject.components.ViewHolderComponent;
import org.caltavio.android.inject.modules.ViewHolderModule;
import org.caltavio.android.ui.base.navigator.Navigator;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;
import org.caltavio.android.ui.base.viewmodel.NoOpViewModel;

/**
 * Row counterpart of BaseActivity: each holder gets its own component, so its view model (scoped
 * per view holder) is its own too.
 */
public abstract class BaseViewHolder<B extends ViewDataBinding, V extends MvvmViewModel> extends RecyclerView.ViewHolder
        implements MvvmView {

    @Inject protected V viewModel;
    @Inject protected Provider<Navigator> mNavigator;
    @Inject protected Provider<Analytics> mAnalyticsProvider;

    protected B binding;

    private ViewHolderComponent mViewHolderComponent;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Built on the first call and then cached, so injection and any later call share one
     * component, made from the app component and this row's itemView.
     */
    protected final ViewHolderComponent viewHolderComponent() {
        if (mViewHolderComponent == null) {
            mViewHolderComponent = DaggerViewHolderComponent.builder()
                                                            .appComponent(Caltavio.getAppComponent())
                                                            .viewHolderModule(new ViewHolderModule(itemView))
                                                            .build();
        }
        return mViewHolderComponent;
    }

    /**
     * Binds the inflated row (its root must carry the layout tag) and attaches the view model;
     * inject first.
     */
    @SuppressWarnings("unchecked")
    protected final void bindContentView(View view) {
        // Fails early when inject was not called before binding.
        if (viewModel == null) {
            throw new IllegalStateException("viewModel can't be null. Have you injected it via viewHolderComponent().inject(this)");
        }
        binding = DataBindingUtil.bind(view);
        // binding variable id of the view model
        binding.setVariable(2, viewModel);
        // A ClassCastException from attachView is tolerated only for a NoOpViewModel. For any
        // other view model it becomes a RuntimeException that names this holder and the view
        // model's class.
        try {
            viewModel.attachView(this, null);
        } catch (ClassCastException e) {
            if (!NoOpViewModel.class.isInstance(viewModel)) {
                throw new RuntimeException(getClass().getSimpleName() + " must implement a MvvmView subclass as declared in " + viewModel.getClass().getSimpleName());
            }
        }
    }

    public final V viewModel() {
        return viewModel;
    }

    /**
     * Does nothing until bindContentView has set the binding. Adapters can call it to apply
     * pending bindings at once instead of on the next frame.
     */
    public final void executePendingBindings() {
        if (binding != null) {
            binding.executePendingBindings();
        }
    }

    public View getItemView() {
        return itemView;
    }

    @Override
    public void showAlert(String title, String message) {
        // Shown in the row's context, with a single button that dismisses it.
        new AlertDialog.Builder(itemView.getContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(itemView.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
