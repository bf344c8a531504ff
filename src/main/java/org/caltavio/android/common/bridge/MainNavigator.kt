/*
 * Declares one call that navigates from a given Activity to the main screen.
 */
package org.caltavio.android.common.bridge

import android.app.Activity

interface MainNavigator {

    fun navigateToMain(activity: Activity)
}
