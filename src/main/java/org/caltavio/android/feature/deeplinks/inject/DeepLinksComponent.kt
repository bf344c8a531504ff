/*
 * Declares a Dagger subcomponent that a no-argument factory creates and that fills the injected
 * members of a DeepLinkActivity.
 */
package org.caltavio.android.feature.deeplinks.inject

import dagger.Subcomponent
import org.caltavio.android.feature.deeplinks.DeepLinkActivity

/**
 * Dagger Subcomponent for the DeepLinks feature.
 *
 * @see org.caltavio.android.feature.deeplinks.inject.DeepLinksComponentProvider
 */
@Subcomponent
interface DeepLinksComponent {

    // Subcomponent Factory ------------------------------------------------------------------------

    @Subcomponent.Factory
    interface Factory {
        /**
         * Takes no arguments and the subcomponent lists no modules, so each binding it injects
         * must come from its parent component.
         */
        fun create(): DeepLinksComponent
    }

    // Injection methods ---------------------------------------------------------------------------

    fun inject(fragment: DeepLinkActivity)
}
