/*
 * Hosts the collection screen: a ViewPager with tabs, fed by the injected pager adapter. The
 * options menu has an add action that opens the add-files activity on page 0 and a new-folder
 * dialog on page 1. Its toggle action switches the current page's view type in both the view model
 * and the adapter. Changing page dismisses any snackbar, informs the view model and tracks the
 * page's fragment, and reselecting a tab scrolls that page to the top. Grid cell size is
 * recomputed from display width and rotation whenever the view is created, resumed or
 * reconfigured. When the add-files activity returns, the added files are collected so an
 * indefinite undo snackbar can offer to reverse them.
 */
package org.caltavio.android.ui.collection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.controllers.activities.AddFilesActivity_;
import org.caltavio.android.databinding.FragmentCollectionBinding;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.ModifiedFileMetaData;
import org.caltavio.android.ui.base.BaseFragment;
import org.caltavio.android.utils.Utils;

public class CollectionFragment extends BaseFragment<FragmentCollectionBinding, CollectionMvvm.ViewModel>
        implements CollectionMvvm.View {

    /**
     * Request code passed with the add-files intent and matched in onActivityResult.
     */
    private static final int RC_ADD_FILE = 1000;

    @Inject
    CollectionPagerAdapter mAdapter;
    private Snackbar mSnackbar;
    /**
     * Holds files added by add-files results until dismissSnackBar clears them. Successive results
     * keep appending, so the snackbar count and undo cover all of them.
     */
    private List<FileMetaData> mLastAddedFiles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
        Bundle savedInstanceState) {
        // Injection happens before the view is bound, so viewModel and mAdapter are set by the
        // time onViewCreated hands the adapter to the pager.
        fragmentComponent().inject(this);
        setHasOptionsMenu(true);
        return setAndBindContentView(inflater, container, R.layout.fragment_collection, savedInstanceState);
    }

    @Override
    public void onViewCreated(View inflatedView, Bundle savedInstanceState) {
        super.onViewCreated(inflatedView, savedInstanceState);
        binding.collectionViewPager.setAdapter(mAdapter);
        // setupWithViewPager creates the tabs from the pager's adapter, so it must follow
        // setAdapter.
        binding.collectionTabLayout.setupWithViewPager(binding.collectionViewPager);
        binding.collectionTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

          @Override
          public void onTabSelected(TabLayout.Tab tab) {

          }

          @Override
          public void onTabUnselected(TabLayout.Tab tab) {

          }

          @Override
          public void onTabReselected(TabLayout.Tab tab) {
            // Only reselection needs handling here; selecting a new tab is already covered by the
            // page change listener below.
            mAdapter.scrollToTop(tab.getPosition());
          }

        });
        binding.collectionViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
          @Override
          public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Clearing here also empties mLastAddedFiles, so the undo offer is dropped as soon as
            // the user switches page.
            dismissSnackBar();
            viewModel.onPageChanged(position);
            // onPageChanged runs first, because trackNestedFragment reads the position back from
            // the view model rather than using this position.
            trackNestedFragment();
          }
        });

        updateGridSide();

    }

    @Override
    public void onDestroyView() {
        // The snackbar is indefinite, so it is dismissed here to keep it and its pending file list
        // from outliving the view.
        dismissSnackBar();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.collection_menu, menu);

        FragmentActivity activity = getActivity();
        // Coloring the icons needs a context, so without an attached activity the menu keeps the
        // icons from the menu resource.
        if (activity != null) {
            MenuItem plusItem = menu.findItem(R.id.action_add);
            MenuItem toggleItem = menu.findItem(R.id.action_toggle);
            // The icons come from the view model, so invalidateOptionsMenu reruns this method to
            // refresh them after the view model's state changes.
            int plusRes = viewModel.getAddIcon();
            int toggleRes = viewModel.getToggleIcon();
            plusItem.setIcon(plusRes);
            toggleItem.setIcon(toggleRes);

            int accentColor = ContextCompat.getColor(activity, R.color.mdb_ci_green);
            Utils.colorMenuItem(plusItem, accentColor);
            Utils.colorMenuItem(toggleItem, accentColor);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.action_add:
                    onAddPressed();
                    break;
                case R.id.action_toggle:
                    toggleCurrentItem();
                    break;
            }
        }
        // The super result is always returned, even for handled items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridSide();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateGridSide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and a missing intent returns before anything is
        // refreshed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RC_ADD_FILE: {
                    if (data == null) {
                        return;
                    }

                    // Collections are refreshed whenever result data is present, even if no file
                    // turns out to be added.
                    viewModel.updateCollections();

                    List<ModifiedFileMetaData> files = (ArrayList<ModifiedFileMetaData>)
                            data.getSerializableExtra("extras.content_element.list");

                    // Without a list extra, the result describes a single element through its type
                    // and id extras, and that element is recorded as added.
                    if (files == null) {
                        ItemType contentType = (ItemType) data.getSerializableExtra("extras.content_element.type");
                        String contentId = data.getStringExtra("extras.content_element.id");
                        mLastAddedFiles.add(new FileMetaData(contentId, contentType));
                    } else {
                        for (ModifiedFileMetaData file : files) {
                            // Only files flagged as added can be undone. For example, a result of
                            // three files with one flagged leaves the snackbar reporting one file.
                            if (file.isAdded()) {
                                mLastAddedFiles.add(file);
                            }
                        }
                    }
                    // The size check covers files kept from earlier results too.
                    if (!mLastAddedFiles.isEmpty()) {
                        displayUndoFilesAddedSnackBar();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    @Override
    public void dismissSnackBar() {
        // mLastAddedFiles#clear must always happen
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }
        mLastAddedFiles.clear();
    }

    /**
     * Scrolls pages 0 and 1 to the top.
     */
    public void scrollToTop() {
        mAdapter.scrollToTop(0);
        mAdapter.scrollToTop(1);
    }

    public void trackNestedFragment() {
        int position = viewModel.getCurrentPosition();
        mAdapter.track(position);
    }

    private void updateGridSide() {
        int gridSide = getGridSize();
        mAdapter.setGridSide(gridSide);
    }

    /**
     * Returns one grid cell's side in pixels, or 0 when no activity is attached.
     */
    private int getGridSize() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return 0;

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        int rotation = display.getRotation();
        // Portrait uses three columns and subtracts two margins of 3 dp; landscape uses six
        // columns and subtracts margins of 6 dp and 5 dp. For example, on a 1080 px portrait width
        // where each 3 dp margin converts to 9 px, (1080 - 9 - 9) / 3 = 354. Any other rotation
        // value falls back to 100 dp.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                // Portrait
                return (width - Utils.dpToPx(3) - Utils.dpToPx(3)) / 3;

            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // Landscape
                return (width - Utils.dpToPx(6) - Utils.dpToPx(5)) / 6;

            default:
                return Utils.dpToPx(100);
        }
    }

    private void toggleCurrentItem() {
        int position = binding.collectionViewPager.getCurrentItem();
        // The view model and the adapter are both told about the toggle, which keeps the menu icon
        // state and the page's layout in step.
        viewModel.toggleAtPosition(position);
        mAdapter.toggleViewType(position);
    }

    private void onAddPressed() {
        int position = binding.collectionViewPager.getCurrentItem();
        // Positions other than 0 and 1 do nothing.
        switch (position) {
            case 0:
                navigateToAddFile();
                break;

            case 1:
                promptAddFolder();
                break;
        }
    }

    private void navigateToAddFile() {
        Intent intent = AddFilesActivity_.intent(this).get();
        // The request code routes the result back to onActivityResult.
        navigator.get().startActivityForResult(intent, RC_ADD_FILE, R.anim.push_left_in,
                R.anim.no_change_out);
    }

    private void promptAddFolder() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        View view = getLayoutInflater().inflate(R.layout.view_dialog_name_input, null);
        TextInputEditText editTextName = view.findViewById(R.id.edt_txt_name_input);
        // Folder names are limited to 255 characters as they are typed.
        editTextName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dlg_new_folder_ttl);
        builder.setMessage(R.string.dlg_new_folder_msg);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.btn_create, (dialog, which) -> {
            // The name is trimmed first, so an entry made only of spaces reaches createFolder as
            // an empty string.
            String name = editTextName.getText().toString().trim();
            viewModel.createFolder(name);
        });
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.show();
    }

    private void displayUndoFilesAddedSnackBar() {
        // Any earlier snackbar is dismissed directly rather than through dismissSnackBar, so
        // mLastAddedFiles survives and the new snackbar counts every pending file.
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }

        // The size is used both to pick the plural form and as the format argument. For example,
        // two files select the plural form and show 2.
        String snackbarText = getResources()
                .getQuantityString(R.plurals.snackbar_files_added, mLastAddedFiles.size(), mLastAddedFiles.size());

        View view = getActivity().getWindow().getDecorView().getRootView().findViewById(R.id.main_snack_bar_coordinator);
        // When the coordinator view is missing, no snackbar can be shown, so the pending files are
        // cleared and cannot be undone later.
        if (view == null) {
            dismissSnackBar();
            return;
        }

        // An indefinite snackbar stays until undo, a page change, view destruction or a newer
        // snackbar dismisses it.
        mSnackbar = Snackbar.make(view, snackbarText, Snackbar.LENGTH_INDEFINITE);
        mSnackbar.setAction(R.string.snackbar_undo, view1 -> {
            // Undo receives the list before dismissSnackBar clears it; reversing these two calls
            // would pass an empty list.
            viewModel.undoFileCreation(mLastAddedFiles);
            dismissSnackBar();
        });
        mSnackbar.show();
    }

}
