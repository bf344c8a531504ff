/*
 * Sends the user back to MainActivity as the root of a cleared task, for callers that depend on
 * the MainNavigator interface.
 */
package org.caltavio.android.bridge;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.common.bridge.MainNavigator;
import org.caltavio.android.ui.main.MainActivity;

@Deprecated
public class BridgeMainNavigator implements MainNavigator {

	@Inject
	public BridgeMainNavigator() {
	}

	@Override
	public void navigateToMain(Activity activity) {
		Intent mainActivityIntent = new Intent(activity, MainActivity.class);
		// CLEAR_TASK with NEW_TASK drops every activity in the current task, so Back from
		// MainActivity leaves the app instead of returning to the caller.
		mainActivityIntent.setFlags(
			Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
		);
		activity.startActivity(mainActivityIntent);
		// Passes the same no_change_out resource for both the entering and the exiting animation.
		activity.overridePendingTransition(R.anim.no_change_out, R.anim.no_change_out);
	}
}
