/*
 * Exposes guideline-fit folders to a UI and turns folder clicks into one-shot effects.
 * Construction launches a service refresh in viewModelScope, and guideLineFit passes the service's
 * folder flow through unchanged. A click checks connectivity, emits a navigation or
 * network-unavailable effect, then records analytics whichever effect was chosen.
 */
package org.caltavio.android.feature.caltavio.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.eltador.android.common.analytics.api.Analytics
import org.caltavio.android.common.network.api.ConnectivityProvider
import org.caltavio.android.common.network.api.isConnected
import org.caltavio.android.feature.caltavio.data.GuidelineFitFolder
import org.caltavio.android.feature.caltavio.logic.GuidelineFitFolderService
import javax.inject.Inject

class CaltavioViewModel @Inject constructor(
    guidelineFitFolderService: GuidelineFitFolderService,
    private val connectivityProvider: ConnectivityProvider,
    private val analytics: Analytics,
) : ViewModel(), GuidelineFitFolderAdapter.OnFolderClickListener {

    init {
        viewModelScope.launch { guidelineFitFolderService.refresh() }
    }

    /**
     * With replay 0, an effect emitted while nothing collects is dropped; the one-slot buffer lets
     * tryEmit from this non-suspending callback succeed when one collector is slow.
     */
    private val effectFlow = MutableSharedFlow<Effect>(0, 1)
    val effects: Flow<Effect> = effectFlow
    val guideLineFit: Flow<List<GuidelineFitFolder>> = guidelineFitFolderService.foldersFlow

    override fun onFolderClicked(folder: GuidelineFitFolder) {
        if (connectivityProvider.isConnected()) {
            effectFlow.tryEmit(Effect.NavigateToFolder(folder.id))
        } else {
            effectFlow.tryEmit(Effect.NetworkUnavailable)
        }
        analytics.trackItemSelection("Guideline-Fit", "folder", folder.id)
    }

    sealed class Effect {
        data class NavigateToFolder(val folderId: String) : Effect()
        object NetworkUnavailable : Effect()
    }
}
