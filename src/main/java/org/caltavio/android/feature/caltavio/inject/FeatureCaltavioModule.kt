package org.caltavio.android.feature.caltavio.inject

import dagger.Module

/**
 * Installing this module lets its parent component supply CaltavioComponent.Factory.
 */
@Module(
    subcomponents = [CaltavioComponent::class],
)
abstract class FeatureCaltavioModule
