package org.caltavio.android.feature.killswitch

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import org.caltavio.android.common.bridge.killswitch.KillSwitchException
import org.caltavio.android.common.bridge.killswitch.KillSwitchGuard
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.remote.api.killswitch.KillSwitch
import org.caltavio.data.remote.api.killswitch.KillSwitchRemoteService
import org.caltavio.data.remote.api.killswitch.KillSwitchType

/**
 * Default implementation for the [KillSwitchGuard] interface.
 *
 * It makes a call to the backend, checking whether there is a killswitch active right now by
 * inspecting the current killswitch status.
 *
 * If there is a killswitch active, it passes this knowledge a revelant user-communication component
 * to display the relevant message/page to the user.
 *
 * @see FeatureKillSwitchModule
 */
@Singleton
internal class DefaultKillSwitchGuard @Inject constructor(
    private val killSwitchRemoteService: KillSwitchRemoteService,
    private val killSwitchNotifier: KillSwitchNotifier,
    private val dispatcherProvider: DispatcherProvider
) : KillSwitchGuard {

    // KillSwitchGuard Impl. ------------------------------------------------------------------------

    override suspend fun enforceKillSwitch() {
        // The notifier runs before the throw, so the error page is already being started when the
        // caller gets the exception.
        killSwitchRemoteService.inspectKillSwitch().also {
            handleKillSwitch(it)

            // Only an error aborts the caller; a warning is displayed and enforcement then returns
            // normally.
            if (it is KillSwitch.On && it.type is KillSwitchType.Error) {
                throw KillSwitchException("Error: Kill switch is active: ${it.type}")
            }
        }
    }

    private suspend fun handleKillSwitch(killSwitch: KillSwitch) {
        if (killSwitch is KillSwitch.On) {
            enforceKillSwitch(killSwitch.type)
        }
    }

    private suspend fun enforceKillSwitch(type: KillSwitchType) {
        // Notifier calls show a toast or start an activity, so they are switched to the UI
        // dispatcher.
        withContext(dispatcherProvider.ui) {
            when (type) {
                is KillSwitchType.Warning -> killSwitchNotifier.displayWarning(type.message)
                is KillSwitchType.Error -> killSwitchNotifier.displayError(type.errorPageUrl)
            }
        }
    }
}
