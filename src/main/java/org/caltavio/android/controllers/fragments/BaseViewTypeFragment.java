/*
 * Stores and reads a per-screen view type through ViewTypeHelper, with subclasses supplying the
 * key through getViewTypeKey and the default type set to 1 unless overridden.
 */
package org.caltavio.android.controllers.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.caltavio.android.interfaces.ChangeableViewType;
import org.caltavio.android.utils.ViewTypeHelper;

public abstract class BaseViewTypeFragment extends Fragment implements ChangeableViewType {
    private ViewTypeHelper mViewTypeHelper;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is created only here, so saveViewType and getViewType throw
        // NullPointerException if called before the view exists.
        mViewTypeHelper = new ViewTypeHelper(getActivity());
    }

    @Override
    public void saveViewType(int viewType) {
        mViewTypeHelper.saveViewType(getViewTypeKey(), viewType);
    }

    @Override
    public int getViewType() {
        // Passes getDefaultViewType as the fallback, so a subclass can change the default by
        // overriding it.
        return mViewTypeHelper.getViewType(getViewTypeKey(), getDefaultViewType());
    }

    @Override
    public int getDefaultViewType() {
        return 1;
    }
}
