package org.caltavio.android.ui.base.navigator;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Navigator backed by a fragment: results of startActivityForResult come back to the fragment's
 * onActivityResult. The fragment must be attached when a method is called.
 */
public class FragmentNavigator implements Navigator {

    private final Fragment mFragment;

    public FragmentNavigator(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void startActivity(Intent intent) {
        mFragment.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        mFragment.startActivity(intent);
        mFragment.requireActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    @SuppressWarnings("deprecation")
    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        mFragment.startActivityForResult(intent, requestCode);
        mFragment.requireActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void finishActivity() {
        mFragment.requireActivity().finish();
    }
}
