package org.caltavio.android.feature.caltavio.inject

interface CaltavioComponentProvider {
    /**
     * Lets callers obtain a CaltavioComponent without depending on the component that builds it.
     */
    fun provideCaltavioComponent(): CaltavioComponent
}
