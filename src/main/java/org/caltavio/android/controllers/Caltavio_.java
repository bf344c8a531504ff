package org.caltavio.android.controllers;

import android.app.NotificationManager;
import android.content.Context;

public final class Caltavio_
    extends Caltavio
{

    private static Caltavio INSTANCE_;

    public static Caltavio getInstance() {
        return INSTANCE_;
    }

    /**
     * The instance is published and the fields injected before Caltavio.onCreate runs, because
     * onCreate already builds beans that read getInstance().
     */
    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        mNotificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
    }

}
