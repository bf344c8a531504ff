package org.caltavio.android.controllers.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.caltavio.android.controllers.Caltavio;

/**
 * Does nothing beyond reading the broadcast data; it never writes mCaltavio or starts any work.
 */
public class UpgradeReceiver extends BroadcastReceiver {

    private static final String TAG = "UpgradeReceiver";

    Caltavio mCaltavio;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        // A null intent or empty data string ends here, so the contains check below always has a
        // non-empty string.
        if (TextUtils.isEmpty(intent.getDataString()))
            return;

        // Checks whether this app's own package was replaced; no action is taken on it
        intent.getDataString().contains("org.caltavio.android");

    }

}
