/*
 * Saves and reads back the activity's view type through a ViewTypeHelper, keyed by
 * getViewTypeKey(), with getDefaultViewType() passed to the helper as the fallback.
 */
package org.caltavio.android.controllers.activities;

import android.os.Bundle;

import org.caltavio.android.interfaces.ChangeableViewType;
import org.caltavio.android.utils.ViewTypeHelper;

public abstract class BaseViewTypeActivity extends BaseActivity implements ChangeableViewType {

    private ViewTypeHelper mViewTypeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper only exists after onCreate, so getViewType and saveViewType must not be
        // called before it.
        mViewTypeHelper = new ViewTypeHelper(this);
    }

    @Override
    public int getViewType() {

        return mViewTypeHelper.getViewType(getViewTypeKey(), getDefaultViewType());
    }

    @Override
    public void saveViewType(int viewType) {

        mViewTypeHelper.saveViewType(getViewTypeKey(), viewType);
    }

    @Override
    public int getDefaultViewType() {
        return 1;
    }

}
