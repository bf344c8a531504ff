/*
 * Subclass of SyncFileOpenService that assigns its mCaltavio, mDAO and mAPI fields when the
 * service is created, then passes control to the superclass. It also provides a static intent
 * builder aimed at this subclass, so starting the service through intent(context) runs this
 * onCreate and sets the fields before the superclass's own setup.
 */
package org.caltavio.android.controllers.services;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;
import org.caltavio.android.components.data.FileOpenDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;

public final class SyncFileOpenService_
    extends SyncFileOpenService
{

    @Override
    public void onCreate() {
        // The components are assigned before the superclass onCreate, which posts the
        // notification; onHandleIntent reads them later on the worker thread.
        init_();
        super.onCreate();
    }

    private void init_() {
        mCaltavio = Caltavio_.getInstance();
        // The DAO and the API component both receive this service as their context.
        mDAO = FileOpenDAO_.getInstance_(this);
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
    }

    public static SyncFileOpenService_.IntentBuilder_ intent(Context context) {
        return new SyncFileOpenService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<SyncFileOpenService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // The builder targets the subclass, so the service that starts is the one that runs
            // init_.
            super(context, SyncFileOpenService_.class);
        }

    }

}
