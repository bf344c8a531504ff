package org.caltavio.android.feature

import android.app.Activity
import android.app.Application
import dagger.internal.DoubleCheck
import javax.inject.Provider
import org.caltavio.android.common.bridge.FolderNavigator
import org.caltavio.android.common.bridge.UsersNavigator
import org.caltavio.android.common.inject.CommonComponent
import org.caltavio.android.common.inject.CommonModule
import org.caltavio.android.common.inject.DaggerCommonComponent
import org.caltavio.android.common.vm.ViewModelFactory
import org.caltavio.android.data.inject.DaggerDataComponent
import org.caltavio.android.data.inject.DataComponent
import org.caltavio.android.feature.caltavio.inject.CaltavioComponent
import org.caltavio.android.feature.caltavio.inject.CaltavioComponentProvider
import org.caltavio.android.feature.caltavio.logic.GuidelineFitFolderSerializer_Factory
import org.caltavio.android.feature.caltavio.logic.GuidelineFitFolderService_Factory
import org.caltavio.android.feature.caltavio.ui.CaltavioFragment
import org.caltavio.android.feature.caltavio.ui.CaltavioFragment_MembersInjector
import org.caltavio.android.feature.caltavio.ui.CaltavioViewModel
import org.caltavio.android.feature.caltavio.ui.CaltavioViewModel_Factory
import org.caltavio.android.feature.deeplinks.DeepLinkActivity
import org.caltavio.android.feature.deeplinks.DeepLinkActivity_MembersInjector
import org.caltavio.android.feature.deeplinks.DeepLinkViewModel
import org.caltavio.android.feature.deeplinks.DeepLinkViewModel_Factory
import org.caltavio.android.feature.deeplinks.inject.DeepLinksComponent
import org.caltavio.android.feature.deeplinks.inject.DeepLinksComponentProvider
import org.caltavio.android.feature.killswitch.KillSwitchActivity
import org.caltavio.android.feature.killswitch.KillSwitchActivity_MembersInjector
import org.caltavio.android.feature.killswitch.KillSwitchComponent
import org.caltavio.android.feature.killswitch.KillSwitchComponentProvider
import org.caltavio.data.model.CaltavioContentType
import org.eltador.android.common.analytics.api.Analytics

/**
 * Until the app's Application (controllers.Caltavio_) runs under tests: builds CommonComponent and
 * DataComponent as Caltavio.onCreate does and joins the feature components to them with the
 * generated factories and injectors, as DaggerAppComponent does. The screens behind the navigators
 * and analytics belong to the app, so here they only record what they are asked to do.
 */
class FeatureTestApp : Application(), KillSwitchComponentProvider, DeepLinksComponentProvider, CaltavioComponentProvider {

    lateinit var common: CommonComponent
    lateinit var data: DataComponent
    val navigations = mutableListOf<String>()

    override fun onCreate() {
        super.onCreate()
        common = DaggerCommonComponent.factory().create(CommonModule(this))
        data = DaggerDataComponent.factory().create(common)
    }

    private val folderNavigator = object : FolderNavigator {
        override fun navigateToSharedFolder(activity: Activity, id: String) { navigations += "folder $id" }
        override fun navigateToSharedFolder(activity: Activity, id: String, clearTop: Boolean) { navigations += "folder $id" }
        override fun navigateToSharedContent(activity: Activity, folderId: String, contentId: String) {
            navigations += "content $contentId in $folderId"
        }
        override fun navigateToSharedContent(activity: Activity, contentId: String, contentName: String, contentType: CaltavioContentType) {
            navigations += "content $contentId $contentName $contentType"
        }
    }

    private val usersNavigator = object : UsersNavigator {
        override fun navigateToSharedContentOfUser(activity: Activity, userId: String) { navigations += "shared of user $userId" }
        override fun navigateToUserProfile(activity: Activity, userId: String) { navigations += "user $userId" }
    }

    private val analytics = object : Analytics {
        override fun track(screenName: String) {}
        override fun trackItemSelection(origin: String, contentType: String, itemId: String) {
            navigations += "tracked $origin $contentType $itemId"
        }
    }

    override fun provideKillSwitchComponent() = object : KillSwitchComponent {
        override fun inject(activity: KillSwitchActivity) =
            KillSwitchActivity_MembersInjector.injectAuthHeadersList(activity, data.authHeadersList)
    }

    override fun provideDeepLinksComponent() = object : DeepLinksComponent {
        override fun inject(fragment: DeepLinkActivity) {
            val viewModel: Provider<DeepLinkViewModel> = DeepLinkViewModel_Factory.create { data.contentsRemoteService }
            DeepLinkActivity_MembersInjector.injectViewModelFactory(fragment, ViewModelFactory(DoubleCheck.lazy(viewModel)))
            DeepLinkActivity_MembersInjector.injectFolderNavigator(fragment, folderNavigator)
            DeepLinkActivity_MembersInjector.injectUsersNavigator(fragment, usersNavigator)
        }
    }

    override fun provideCaltavioComponent() = object : CaltavioComponent {
        override fun inject(fragment: CaltavioFragment) {
            val service = GuidelineFitFolderService_Factory.create(
                { data.caltavioTopicRemoteService }, GuidelineFitFolderSerializer_Factory.create(), { common.keyValueStorage })
            val viewModel: Provider<CaltavioViewModel> = CaltavioViewModel_Factory.create(service, { common.connectivityProvider }, Provider { analytics })
            CaltavioFragment_MembersInjector.injectFolderNavigator(fragment, folderNavigator)
            CaltavioFragment_MembersInjector.injectViewModelFactory(fragment, ViewModelFactory(DoubleCheck.lazy(viewModel)))
        }
    }
}
