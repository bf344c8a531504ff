/*
 * Declares the application-wide Dagger graph: it combines bindings from six modules with those
 * exported by the data and common dependency components, and republishes a set of them so that
 * dependent components, such as the activity component, can read them. It also hands out factories
 * for three feature components, letting those be created on demand from this graph.
 */
package org.caltavio.android.inject.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import dagger.Component;

import javax.inject.Singleton;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.common.bridge.killswitch.KillSwitchGuard;
import org.caltavio.android.common.inject.CommonComponentContract;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.data.FolderDAO;
import org.caltavio.android.components.data.MessageDAO;
import org.caltavio.android.components.data.RecentFilesStorage;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.data.inject.DataComponentContract;
import org.caltavio.android.feature.deeplinks.inject.DeepLinksComponent;
import org.caltavio.android.feature.killswitch.FeatureKillSwitchModule;
import org.caltavio.android.feature.killswitch.KillSwitchComponent;
import org.caltavio.android.feature.caltavio.inject.FeatureCaltavioModule;
import org.caltavio.android.feature.caltavio.inject.CaltavioComponent;
import org.caltavio.android.inject.modules.AppModule;
import org.caltavio.android.inject.modules.BridgeModule;
import org.caltavio.android.inject.modules.LegacyDataModule;
import org.caltavio.android.inject.modules.ViewModelFactoryModule;
import org.caltavio.android.inject.qualifiers.AppContext;

@Singleton
@Component(
        dependencies = {
                DataComponentContract.class,
                CommonComponentContract.class
        },
        modules = {
                AppModule.class,
                BridgeModule.class,
                ViewModelFactoryModule.class,
                FeatureCaltavioModule.class,
                FeatureKillSwitchModule.class,
                LegacyDataModule.class
        }
)
public interface AppComponent {

    @AppContext
    Context appContext();

    SharedPreferences sharedPreferences();

    Analytics analytics();

    KillSwitchGuard killSwitchGuard();

    // Exposes the dependency components themselves, so a consumer can reach bindings this
    // interface does not republish.
    DataComponentContract dataComponent();

    CommonComponentContract commonComponent();

    ConnectivityManager connectivityManager();

    RecentFilesStorage recentFilesStorage();

    Resources resources();

    Synchronizer synchronizer();

    ContentElementContext contentElementContext();

    CommunityManager communityManager();

    ContactsDAO contactsDAO();

    ConversationDAO conversationDAO();

    MessageDAO messageDAO();

    ContentElementDAO contentElementDAO();

    FolderDAO folderDAO();

    // Each factory creates a feature component tied to this graph; calling it again creates a new
    // component rather than reusing one.
    CaltavioComponent.Factory caltavioComponent();

    DeepLinksComponent.Factory deepLinksComponent();

    KillSwitchComponent.Factory killSwitchComponent();

    @Component.Factory
    interface Factory {
        /**
         * All three arguments must be non-null, which Dagger checks when the component is created;
         * AppModule is passed in as an instance, so the caller decides how it is constructed.
         */
        AppComponent create(CommonComponentContract commonComponentContract,
                            DataComponentContract dataComponentContract,
                            AppModule appModule);
    }
}
