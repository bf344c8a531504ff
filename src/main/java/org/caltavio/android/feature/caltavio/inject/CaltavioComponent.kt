package org.caltavio.android.feature.caltavio.inject

import dagger.Subcomponent
import org.caltavio.android.feature.caltavio.ui.CaltavioFragment

@Subcomponent
interface CaltavioComponent {

    /**
     * Fills CaltavioFragment's injected members from this subcomponent's graph.
     */
    fun inject(fragment: CaltavioFragment)

    @Subcomponent.Factory
    interface Factory {
        fun create(): CaltavioComponent
    }
}
