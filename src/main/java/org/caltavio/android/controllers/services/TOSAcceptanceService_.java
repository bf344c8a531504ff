/*
 * Subclass of TOSAcceptanceService that sets its mAPI field when the service is created and
 * provides a static intent builder pointing at this subclass. A service started through
 * intent(context) therefore has mAPI set before the superclass's onCreate runs.
 */
package org.caltavio.android.controllers.services;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;

public final class TOSAcceptanceService_
    extends TOSAcceptanceService
{

    @Override
    public void onCreate() {
        // Assigned before the superclass onCreate, which builds the worker that uses mAPI.
        init_();
        super.onCreate();
    }

    private void init_() {
        // The API component is obtained with this service as its context.
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
    }

    public static TOSAcceptanceService_.IntentBuilder_ intent(Context context) {
        return new TOSAcceptanceService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<TOSAcceptanceService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // The builder targets this subclass rather than the base class, so init_ runs for the
            // started service.
            super(context, TOSAcceptanceService_.class);
        }

    }

}
