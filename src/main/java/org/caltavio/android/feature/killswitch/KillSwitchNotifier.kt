package org.caltavio.android.feature.killswitch

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import javax.inject.Inject
import org.caltavio.android.common.styles.getDp

internal class KillSwitchNotifier @Inject constructor(private val context: Context) {

    /**
     * Method to display a warning message to the user based on the Kill Switch status.
     */
    fun displayWarning(message: String) {
        // Shown near the top of the screen, offset 16 dp down.
        Toast.makeText(
            context,
            message,
            Toast.LENGTH_LONG
        ).apply { setGravity(Gravity.TOP, 0, getDp(16)) }.show()
    }

    /**
     * Method to display the Kill Switch error page to the user based on the Kill Switch
     * status.
     */
    fun displayError(pageUrl: String) {
        // The injected context may not be an activity; the intent carries FLAG_ACTIVITY_NEW_TASK,
        // which that start requires.
        context.startActivity(KillSwitchActivity.intent(context, pageUrl))
    }
}
