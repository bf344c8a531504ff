/*
 * Supplies the app's data-layer objects to Dagger: the content element context, the conversation,
 * message, contact, content element and folder DAOs, the community manager, the synchronizer,
 * analytics and Gson. All but Gson take the @AppContext Context, come from a static getInstance_
 * accessor on the class named with a trailing underscore, and are cached by the component through
 * @Singleton. Analytics is initialized with FirebaseAnalytics before it is handed out, while Gson
 * is unscoped.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.CommunityManager_;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.data.FolderDAO;
import org.caltavio.android.components.data.FolderDAO_;
import org.caltavio.android.components.data.MessageDAO;
import org.caltavio.android.components.data.MessageDAO_;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.inject.qualifiers.AppContext;

@Module
public class LegacyDataModule {
    @Provides
    @Singleton
    ContentElementContext provideContentElementContext(@AppContext Context context) {
        return ContentElementContext_.getInstance_(context);
    }

    @Provides
    @Singleton
    ConversationDAO provideConversationDAO(@AppContext Context context) {
        return ConversationDAO_.getInstance_(context);
    }

    @Provides
    @Singleton
    MessageDAO provideMessageDAO(@AppContext Context context) {
        return MessageDAO_.getInstance_(context);
    }

    @Provides
    @Singleton
    ContactsDAO provideContactsDAO(@AppContext Context context) {
        return ContactsDAO_.getInstance_(context);
    }

    @Provides
    @Singleton
    ContentElementDAO provideContentElementDAO(@AppContext Context context) {
        return ContentElementDAO_.getInstance_(context);
    }

    @Provides
    @Singleton
    FolderDAO provideFolderDAO(@AppContext Context context) {
        return FolderDAO_.getInstance_(context);
    }

    @Provides
    @Singleton
    CommunityManager provideCommunityManager(@AppContext Context context) {
        return CommunityManager_.getInstance_(context);
    }

    @Provides
    @Singleton
    Synchronizer providerSynchronizer(@AppContext Context context) {
        return Synchronizer_.getInstance_(context);
    }

    @Provides
    @Singleton
    Analytics provideAnalytics(@AppContext Context context) {
        // init runs inside the @Singleton provider, so consumers of this component receive an
        // analytics object that is already wired to FirebaseAnalytics for the same context.
        DefaultAnalytics analytics =  DefaultAnalytics_.getInstance_(context);
        analytics.init(FirebaseAnalytics.getInstance(context));
        return analytics;
    }

    /**
     * Without a scope, each injection of Gson builds a new instance instead of sharing one.
     */
    @Provides
    Gson provideGson() {
            return new Gson();
    }


}
