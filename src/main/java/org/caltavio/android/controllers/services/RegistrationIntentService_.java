/*
 * Subclass of RegistrationIntentService that fills its mAPP and mAPI fields when the service is
 * created, then hands over to the superclass. It also offers a static intent builder aimed at this
 * subclass, so a service started through intent(context) runs this onCreate.
 */
package org.caltavio.android.controllers.services;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;

public final class RegistrationIntentService_
    extends RegistrationIntentService
{

    @Override
    public void onCreate() {
        // The fields are set first, so they are already in place when super.onCreate runs.
        init_();
        super.onCreate();
    }

    private void init_() {
        mAPP = Caltavio_.getInstance();
        // The API component is obtained with this service as its context.
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
    }

    public static RegistrationIntentService_.IntentBuilder_ intent(Context context) {
        return new RegistrationIntentService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<RegistrationIntentService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // The builder is bound to the subclass rather than RegistrationIntentService, so the
            // service that starts is the one that runs init_.
            super(context, RegistrationIntentService_.class);
        }

    }

}
