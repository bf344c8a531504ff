/*
 * Fragment that injects itself, inflates its layout through data binding and hands the view model
 * a display name taken from its arguments. Missing arguments or an empty name fall back to a fixed
 * default string.
 */
package org.caltavio.android.ui.placeholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.caltavio.android.R;
import org.caltavio.android.databinding.FragmentPlaceholderBinding;
import org.caltavio.android.ui.base.BaseFragment;

public class PlaceholderFragment extends BaseFragment<FragmentPlaceholderBinding, PlaceholderMvvm.ViewModel>
        implements PlaceholderMvvm.View {

    /**
     * Arguments key for the name shown by this fragment.
     */
    public static final String FRAGMENT_ARG_NAME = "caltavio.fragments.arguments.name";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs before binding because setAndBindContentView and the next line use the
        // injected viewModel.
        fragmentComponent().inject(this);
        setAndBindContentView(inflater, container, R.layout.fragment_placeholder, savedInstanceState);

        viewModel.setName(getNameArgument());

        return binding.getRoot();
    }

    /**
     * Null arguments, a missing key or an empty string all fall back to "Placeholder Fragment".
     */
    private String getNameArgument() {
        String argument = null;
        if (getArguments() != null) {
            argument = getArguments().getString(FRAGMENT_ARG_NAME);
        }

        if (TextUtils.isEmpty(argument)) {
            argument = "Placeholder Fragment";
        }
        return argument;
    }
}
