package org.caltavio.android.controllers.receivers;

import android.content.Context;
import android.content.Intent;

import org.caltavio.android.controllers.Caltavio_;

public final class UpgradeReceiver_
        extends UpgradeReceiver {
    private void init_(Context context) {
        this.mCaltavio = Caltavio_.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // mCaltavio is assigned before delegating, so the field is set when the base handler runs.
        init_(context);
        super.onReceive(context, intent);
    }
}
