package org.caltavio.android.feature.killswitch

import dagger.Subcomponent

/**
 * Dagger Subcomponent for the Kill Switch feature.
 *
 * @see org.caltavio.android.feature.killswitch.KillSwitchComponentProvider
 */
@Subcomponent
interface KillSwitchComponent {

    /**
     * The factory takes no arguments; AuthHeadersList must therefore be bound in the parent
     * component.
     */
    @Subcomponent.Factory
    interface Factory {
        fun create(): KillSwitchComponent
    }

    // Injection methods ---------------------------------------------------------------------------

    fun inject(activity: KillSwitchActivity)
}
