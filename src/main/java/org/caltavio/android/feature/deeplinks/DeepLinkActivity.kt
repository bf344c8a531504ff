/*
 * Turns an incoming link into navigation. On creation the activity injects its dependencies,
 * starts one collector per effect type from the view model, and only then passes the intent's link
 * to the view model. Each navigation effect calls the users or folder navigator and then closes
 * this activity. An error effect only shows a toast and leaves the activity open; with no link at
 * all, the activity finishes at once.
 */
package org.caltavio.android.feature.deeplinks

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.caltavio.android.common.bridge.FolderNavigator
import org.caltavio.android.common.bridge.UsersNavigator
import org.caltavio.android.common.vm.ViewModelFactory
import org.caltavio.android.feature.deeplinks.inject.DeepLinksComponentProvider

class DeepLinkActivity : AppCompatActivity() {

    /**
     * Read only through the lazy viewModel below, so injection must run before that property is
     * first touched.
     */
    @Inject internal lateinit var viewModelFactory: ViewModelFactory<DeepLinkViewModel>

    @Inject internal lateinit var folderNavigator: FolderNavigator
    @Inject internal lateinit var usersNavigator: UsersNavigator

    /**
     * Created on first access, which happens in bindEffects. Any earlier use would read the
     * lateinit factory before injection and throw.
     */
    private val viewModel by lazy { ViewModelProvider(this, viewModelFactory).get(DeepLinkViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as DeepLinksComponentProvider).provideDeepLinksComponent().inject(this)
        // The collectors are started before any action is dispatched, so they are already launched
        // when the view model reacts to the link.
        bindEffects()

        // Without a link there is nothing to handle, so close right away
        intent?.data?.let {
            viewModel.dispatch(DeepLinkViewModel.Action.HandleDeepLink(it))
        } ?: finish()
    }

    private fun bindEffects() {
        // The collectors share lifecycleScope and stop when the activity is destroyed. This error
        // branch never calls finish, so the toast shows over a still-open activity.
        viewModel.effects.filterIsInstance<DeepLinkViewModel.Effect.Error>()
                .onEach { error ->
                    Toast.makeText(
                            this,
                            getString(R.string.error_deeplink_malformed, error.corruptLink),
                            Toast.LENGTH_LONG
                    ).show()
                }.launchIn(lifecycleScope)

        viewModel.effects.filterIsInstance<DeepLinkViewModel.Effect.OpenUserProfileFor>()
                .onEach {
                    // The user id from the effect is handed to the profile screen, and
                    // navigateUser then closes this activity.
                    navigateUser { usersNavigator ->
                        usersNavigator.navigateToUserProfile(this, it.userId)
                    }
                }.launchIn(lifecycleScope)

        viewModel.effects.filterIsInstance<DeepLinkViewModel.Effect.OpenSharedContentsFor>()
                .onEach {
                    navigateUser { usersNavigator ->
                        usersNavigator.navigateToSharedContentOfUser(this, it.userId)
                    }
                }.launchIn(lifecycleScope)

        viewModel.effects.filterIsInstance<DeepLinkViewModel.Effect.OpenSharedFolder>()
                .onEach { folder ->
                    navigateFolder { folderNavigator ->
                        folderNavigator.navigateToSharedFolder(this, folder.folderId)
                    }
                }.launchIn(lifecycleScope)

        viewModel.effects.filterIsInstance<DeepLinkViewModel.Effect.OpenSharedContentWithin>()
                .onEach {
                    navigateFolder { folderNavigator ->
                        folderNavigator.navigateToSharedContent(this, it.folderId, it.contentId)
                    }
                }.launchIn(lifecycleScope)

        viewModel.effects.filterIsInstance<DeepLinkViewModel.Effect.OpenSharedContent>()
                .onEach {
                    // This overload receives the content's id, name and type from contentMeta, not
                    // a folder id.
                    navigateFolder { folderNavigator ->
                        folderNavigator.navigateToSharedContent(this, it.contentMeta.id, it.contentMeta.name, it.contentMeta.type)
                    }
                }.launchIn(lifecycleScope)
    }

    /**
     * The navigator call runs first and finish follows, so the activity closes only after
     * navigation has been requested.
     */
    private fun navigateUser(block: (UsersNavigator) -> Unit) {
        block(usersNavigator)
        finish()
    }

    /**
     * This mirrors navigateUser for the folder navigator: navigate, then finish.
     */
    private fun navigateFolder(block: (FolderNavigator) -> Unit) {
        block(folderNavigator)
        finish()
    }
}
