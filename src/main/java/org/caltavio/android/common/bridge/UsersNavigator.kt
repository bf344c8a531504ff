package org.caltavio.android.common.bridge

import android.app.Activity

interface UsersNavigator {

    /**
     * Navigates to the shared content of a user.
     */
    fun navigateToSharedContentOfUser(activity: Activity, userId: String)

    /**
     * Opens the profile of the user with the given id.
     */
    fun navigateToUserProfile(activity: Activity, userId: String)
}
