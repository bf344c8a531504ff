package org.caltavio.android.feature.killswitch

import dagger.Binds
import dagger.Module
import org.caltavio.android.common.bridge.killswitch.KillSwitchGuard

/**
 * Module for the kill switch feature.
 * This module performs the necessary bindings so that the
 * [KillSwitchGuard] can be accessible from other modules in the codebase.
 *
 * @see org.caltavio.android.common.bridge.killswitch
 */
@Module
abstract class FeatureKillSwitchModule {

    // Binds ---------------------------------------------------------------------------------------

    @Binds
    internal abstract fun bindKillSwitchGuard(
        defaultKillSwitchGuard: DefaultKillSwitchGuard
    ): KillSwitchGuard
}
