/*
 * Main screen holding a four-tab ViewPager driven by a bottom navigation bar. Tab selection and
 * other user events go to the view model, which calls back through the View methods here. Those
 * methods switch pages, show badges, or leave for the terms, welcome, profile or search screens.
 * Community updates are registered in onResume and unregistered in onPause, while notifications
 * and the avatar are reloaded on each resume. Toolbar elevation depends on whether the Files tab
 * is showing.
 */
package org.caltavio.android.ui.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Locale;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.controllers.activities.ContactsSearchActivity_;
import org.caltavio.android.controllers.activities.ContentElementSearchActivity_;
import org.caltavio.android.controllers.activities.MyProfileActivity_;
import org.caltavio.android.controllers.activities.TOSActivity_;
import org.caltavio.android.controllers.activities.WelcomeActivity_;
import org.caltavio.android.databinding.ActivityMainBinding;
import org.caltavio.android.ui.base.BaseActivity;
import org.caltavio.android.ui.base.navigator.Navigator;
import org.caltavio.android.utils.Utils;

public class MainActivity extends BaseActivity<ActivityMainBinding, MainMvvm.ViewModel> implements MainMvvm.View {

    /**
     * Request code passed along with the Play services error dialog.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private RxPermissions mRxPermissions;

    @Inject
    MainPagerAdapter mMainPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The AndroidX splash screen must be installed before super.onCreate.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before the pager adapter is set below.
        activityComponent().inject(this);

        setAndBindContentView(R.layout.activity_main, savedInstanceState);
        setSupportActionBar(binding.mainToolbar);
        mRxPermissions = new RxPermissions(this);

        binding.mainViewPager.setAdapter(mMainPagerAdapter);

        // Hide any visible snackbar when the page changes
        binding.mainViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The broadcast stays inside this app; receivers listening for this action hide
                // their snackbar.
                Intent intent = new Intent("action.snackbar.hide");
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            }
        });

        // On selection, the view model is told first. Then the app bar is expanded, the Files tab
        // is tracked, and on Android 13+ a community tab may trigger the notification permission
        // prompt.
        binding.mainBottomNavigationView.setOnItemSelectedListener(item -> {
            viewModel.navigationItemSelected(item.getItemId());
            binding.mainAppBarLayout.setExpanded(true);
            mMainPagerAdapter.track(MainPagerAdapter.idToIndex(item.getItemId()));
            checkNotificationsPermissions(MainPagerAdapter.idToIndex(item.getItemId()));
            return true;
        });
        binding.mainBottomNavigationView.setOnItemReselectedListener(item -> {
            // Reselecting the current tab scrolls that tab's fragment to the top instead of
            // navigating.
            int index = MainPagerAdapter.idToIndex(item.getItemId());

            mMainPagerAdapter.scrollToTop(index);
            binding.mainAppBarLayout.setExpanded(true);
        });

        viewModel.navigateToLastPage();

        // Elevation is applied again after 300 ms on a Handler bound to the thread running
        // onCreate.
        new Handler().postDelayed(this::updateToolbarElevation, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();


        viewModel.registerCommunityUpdates();
        viewModel.loadNotifications();
        viewModel.loadUserAvatar(true);

    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, mirroring the registration done after super.onResume.
        viewModel.unregisterCommunityUpdates();

        super.onPause();
    }


    @Override
    public void displayTos() {
        Intent tosActivity = TOSActivity_.intent(this).get();
        Navigator navigator = this.navigator.get();
        // The new screen is started and this activity is finished, so Back does not return here.
        navigator.startActivity(tosActivity);
        navigator.finishActivity();

    }

    @Override
    public void displayWelcomePage() {
        Intent welcomeActivity = WelcomeActivity_.intent(this).get();
        Navigator navigator = this.navigator.get();
        navigator.startActivity(welcomeActivity);
        navigator.finishActivity();
    }

    @Override
    public void displayUserProfile() {
        Intent myProfileActivity = MyProfileActivity_.intent(this).exitLeft(true).get();
        // The profile slides in from the right while this activity's window stays in place.
        navigator.get().startActivity(myProfileActivity, R.anim.push_right_in, R.anim.no_change_out);
    }

    @Override
    public void displaySearch() {
        // Search depends on the current tab. Caltavio and Files share content search, Contacts has
        // its own, and Chats has none.
        switch (binding.mainViewPager.getCurrentItem()) {
            case MainPagerAdapter.TAB_CALTAVIO:
            case MainPagerAdapter.TAB_FILES:
                Intent i = ContentElementSearchActivity_.intent(this).get();
                navigator.get().startActivity(i);
                break;
            case MainPagerAdapter.TAB_CONTACTS:
                Intent j = ContactsSearchActivity_.intent(this).get();
                navigator.get().startActivity(j);
                break;
            case MainPagerAdapter.TAB_CHATS:
            default:
                break;
        }
    }

    @Override
    public void displayIndex(int index, int previousIndex) {
        // The pager and menu are touched only when the page differs, so repeating the current
        // index just refreshes elevation.
        if (binding.mainViewPager.getCurrentItem() != index) {
            binding.mainViewPager.setCurrentItem(index);
            // setCurrentItem does not update the bottom navigation, so the matching menu item is
            // checked here.
            displayItemChecked(index);
        }

        updateToolbarElevation();
    }

    @Override
    public void displayBadge(int tabIndex, int count) {
        // Badge updates that arrive while the binding is null are dropped.
        if(binding==null)
            return;

        // The navigation view's first child is treated as the menu view, and its children are
        // indexed in tab order.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) binding.mainBottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(tabIndex);

        // The badge is tagged when first inflated and found again on later calls, so each tab
        // holds at most one badge view.
        View badge = itemView.findViewWithTag("badge");
        if (badge == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            badge = inflater.inflate(R.layout.view_badge, bottomNavigationMenuView, false);
            badge.setTag("badge");
            itemView.addView(badge);
        }

        TextView textView = badge.findViewById(R.id.badge);
        // A count of 0 hides the badge, smaller nonzero counts show as digits, and 10 or more show
        // "9+". For example, 3 becomes "3" and 42 becomes "9+". Locale.ROOT keeps the digits
        // ASCII.
        if (count == 0) {
            textView.setText("");
            badge.setVisibility(View.GONE);
        } else if (count < 10) {
            textView.setText(String.format(Locale.ROOT, "%d", count));
            badge.setVisibility(View.VISIBLE);

        } else {
            textView.setText("9+");
            badge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Returns false whenever services are unavailable. The dialog appears only for
        // user-resolvable errors and only while the activity is not finishing.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog errorDialog = apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                errorDialog.setOnCancelListener(dialog -> {
                });
                errorDialog.setOnDismissListener(dialog -> {
                });
                if (!isFinishing()) {
                    errorDialog.show();
                }
            }
            return false;
        }
        return true;
    }

    /******** Private Methods ********/

    private void displayItemChecked(int index) {
        // Menu item positions match the tab indexes.
        MenuItem item = binding.mainBottomNavigationView.getMenu().getItem(index);
        if (item != null) {
            item.setChecked(true);
        }
    }

    private void updateToolbarElevation() {
        if(binding==null)
            return;

        int elevation = Utils.dpToPx(4);
        // On the Files tab, the 4dp elevation sits on the pager and snackbar container and the app
        // bar is flat; every other tab reverses this.
        if (binding.mainViewPager.getCurrentItem() == MainPagerAdapter.TAB_FILES) {
            binding.mainViewPager.setElevation(elevation);
            binding.mainSnackBarCoordinator.setElevation(elevation);
            binding.mainAppBarLayout.setElevation(0);
        } else {
            binding.mainViewPager.setElevation(0);
            binding.mainSnackBarCoordinator.setElevation(0);
            binding.mainAppBarLayout.setElevation(elevation);
        }
        // Insets are requested again for both views after their elevation changes.
        ViewCompat.requestApplyInsets(this.binding.mainAppBarLayout);
        ViewCompat.requestApplyInsets(this.binding.mainViewPager);

    }

    /** Notifications **/

    private void checkNotificationsPermissions(int tabIndex) {
        // Check only for android 13 and over
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        // If we are already granted, we don't need to do anything
        if (mRxPermissions.isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
            return;
        }

        // If user clicked on Communities (Chats or Contacts)
        if (MainPagerAdapter.isCommunityTab(tabIndex)) {
            // Ask for the permissions popup
            mRxPermissions.request(Manifest.permission.POST_NOTIFICATIONS).subscribe();
        }
    }
}
