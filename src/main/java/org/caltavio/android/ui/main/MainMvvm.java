/*
 * Contract between the main screen and its view model. The view model receives user events and
 * lifecycle calls from the activity. It answers through View methods that open another screen,
 * switch or badge tabs, or check Play services.
 */
package org.caltavio.android.ui.main;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.caltavio.android.data.dto.AvatarDto;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;
import org.caltavio.android.utils.ObservableString;

public interface MainMvvm {

    interface View extends MvvmView {

        void displayTos();

        void displayWelcomePage();

        void displayUserProfile();

        void displaySearch();

        void displayIndex(int index, int previousIndex);

        /**
         * index is a tab position as defined in MainPagerAdapter; MainActivity hides the badge for
         * 0 and caps the label at "9+".
         */
        void displayBadge(int index, int value);

        /**
         * In MainActivity's implementation this is true only when Play services report success.
         */
        boolean checkPlayServices();
    }

    interface ViewModel extends MvvmViewModel<View> {

        ObservableField<AvatarDto> getAvatar();

        ObservableString getTitle();

        ObservableBoolean hasAvatar();

        ObservableBoolean hasSearch();

        void setTitle(String title);

        void navigateToLastPage();

        void navigationItemSelected(int id);

        void onUserProfileClick();

        void onSearchClick();

        void registerCommunityUpdates();

        void unregisterCommunityUpdates();

        void loadNotifications();

        void loadUserAvatar(boolean retryEmptyResult);

    }
}
