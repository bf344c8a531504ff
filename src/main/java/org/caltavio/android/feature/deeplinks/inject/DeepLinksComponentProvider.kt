package org.caltavio.android.feature.deeplinks.inject

/**
 * Provider interface for the [DeepLinksComponent].
 */
interface DeepLinksComponentProvider {

    // Provider methods ----------------------------------------------------------------------------

    fun provideDeepLinksComponent(): DeepLinksComponent
}
