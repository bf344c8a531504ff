/*
 * Turns incoming deep link URIs into one-shot navigation effects that the UI collects from a
 * shared flow. A caller passes a link to dispatch, which starts a coroutine that routes on the
 * first path segment to the users, folders or contents handler. Each handler strips the segments
 * it has used and passes the rest on. Only the contents route calls the remote service, and it is
 * the only route that reports an unresolved link as an error effect.
 */
package org.caltavio.android.feature.deeplinks

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.caltavio.data.remote.api.contents.ContentMeta
import org.caltavio.data.remote.api.contents.ContentsRemoteService

class DeepLinkViewModel @Inject constructor(
    private val contentsRemoteService: ContentsRemoteService,
): ViewModel() {

    sealed class Action {
        data class HandleDeepLink(val deepLink: Uri): Action()
    }

    sealed class Effect {
        data class OpenSharedContent(
            val contentMeta: ContentMeta,
        ) : Effect()

        data class OpenSharedFolder(
            val folderId: String,
        ) : Effect()

        data class OpenSharedContentWithin(
            val folderId: String,
            val contentId: String,
        ): Effect()

        data class OpenUserProfileFor(
            val userId: String,
        ): Effect()

        data class OpenSharedContentsFor(
            val userId: String,
        ): Effect()

        data class Error(
            val corruptLink: String
        ): Effect()
    }

    /**
     * With no replay, an effect emitted while nothing is collecting is dropped; the single extra
     * buffer slot lets one effect wait for a slow collector before emit suspends.
     */
    private val mutableEffects = MutableSharedFlow<Effect>(extraBufferCapacity = 1)
    val effects: SharedFlow<Effect> = mutableEffects

    fun dispatch(action: Action) = when (action) {
        is Action.HandleDeepLink -> handleDeepLink(action.deepLink)
    }

    private fun handleDeepLink(deepLink: Uri) {
        println("/// DeepLink received: [$deepLink]")

        // The work runs in viewModelScope, so it is cancelled when the ViewModel is cleared; a
        // link with no path segments or an unrecognised first segment emits nothing.
        viewModelScope.launch {
            // The first path segment selects the kind of link, the rest is passed on
            when (deepLink.pathSegments.firstOrNull()) {
                "users" -> handleUsersDeepLink(deepLink.pathSegments.subList(fromIndex = 1, toIndex = deepLink.pathSegments.size))
                "contents" -> handleContentsDeepLink(deepLink, deepLink.pathSegments.subList(fromIndex = 1, toIndex = deepLink.pathSegments.size))
                "folders" -> handleFolderDeepLink(deepLink.pathSegments.subList(fromIndex = 1, toIndex = deepLink.pathSegments.size))
            }
        }
    }

    /**
     * A bare users link with no id returns without emitting anything.
     */
    private suspend fun handleUsersDeepLink(usersPathSegments: List<String>) {
        handleUsersDeepLink(
            userId = usersPathSegments.firstOrNull() ?: return,
            usersPathSegments.subList(fromIndex = 1, toIndex = usersPathSegments.size)
        )
    }
    /**
     * For example, users/42 gives OpenUserProfileFor("42") and users/42/shared gives
     * OpenSharedContentsFor("42"); any other next segment is ignored.
     */
    private suspend fun handleUsersDeepLink(userId: String, usersPathSegments: List<String>) {
        when (usersPathSegments.firstOrNull()) {
            null -> mutableEffects.emit(Effect.OpenUserProfileFor(userId))
            "shared" -> mutableEffects.emit(Effect.OpenSharedContentsFor(userId))
        }
    }

    private suspend fun handleFolderDeepLink(folderPathSegments: List<String>) {
        handleFolderDeepLink(
            folderId = folderPathSegments.firstOrNull() ?: return,
            folderPathSegments.subList(fromIndex = 1, toIndex = folderPathSegments.size)
        )
    }

    /**
     * For example, folders/f1 opens the folder, and folders/f1/contents/c9 gives
     * OpenSharedContentWithin("f1", "c9"); a contents segment with no following id emits nothing.
     */
    private suspend fun handleFolderDeepLink(folderId: String, foldersPathSegments: List<String>) {
        when (foldersPathSegments.firstOrNull()) {
            null -> mutableEffects.emit(Effect.OpenSharedFolder(folderId))
            "contents" -> foldersPathSegments.getOrNull(1)?.let { contentId ->
                mutableEffects.emit(Effect.OpenSharedContentWithin(folderId, contentId))
            }
        }
    }

    /**
     * A missing id emits nothing, while an id that the service cannot resolve to metadata emits
     * Error carrying the full link text.
     */
    private suspend fun handleContentsDeepLink(deepLink: Uri, contentsPathSegments: List<String>) {
        val id = contentsPathSegments.firstOrNull() ?: return
        contentsRemoteService.findContentMetaById(id)
            ?.let { contentMeta -> Effect.OpenSharedContent(contentMeta = contentMeta) }
            ?.let { effect -> mutableEffects.emit(effect) }
            ?: run {
                mutableEffects.emit(Effect.Error(deepLink.toString()))
            }
    }

}
