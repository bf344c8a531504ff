/*
 * The constructor only stores the three providers, and nothing is resolved until get. get reads
 * each provider once per call and hands the results to newInstance in the order service,
 * connectivity, analytics. newInstance can also be called directly with dependencies that are
 * already built.
 */
package org.caltavio.android.feature.caltavio.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.common.network.api.ConnectivityProvider;
import org.caltavio.android.feature.caltavio.logic.GuidelineFitFolderService;

/**
 * Builds CaltavioViewModel from the folder service, the connectivity source and analytics.
 */
public final class CaltavioViewModel_Factory implements Factory<CaltavioViewModel> {
  private final Provider<GuidelineFitFolderService> guidelineFitFolderServiceProvider;

  /**
   * Unlike the other two fields, this one has no Provider suffix, but it is still a Provider. Its
   * get returns the ConnectivityProvider itself.
   */
  private final Provider<ConnectivityProvider> connectivityProvider;

  private final Provider<Analytics> analyticsProvider;

  public CaltavioViewModel_Factory(
      Provider<GuidelineFitFolderService> guidelineFitFolderServiceProvider,
      Provider<ConnectivityProvider> connectivityProvider, Provider<Analytics> analyticsProvider) {
    this.guidelineFitFolderServiceProvider = guidelineFitFolderServiceProvider;
    this.connectivityProvider = connectivityProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public CaltavioViewModel get() {
    // Each call builds a separate view model, and nothing here caches the result.
    return newInstance(guidelineFitFolderServiceProvider.get(), connectivityProvider.get(), analyticsProvider.get());
  }

  public static CaltavioViewModel_Factory create(
      Provider<GuidelineFitFolderService> guidelineFitFolderServiceProvider,
      Provider<ConnectivityProvider> connectivityProvider, Provider<Analytics> analyticsProvider) {
    return new CaltavioViewModel_Factory(guidelineFitFolderServiceProvider, connectivityProvider, analyticsProvider);
  }

  public static CaltavioViewModel newInstance(
      GuidelineFitFolderService guidelineFitFolderService, ConnectivityProvider connectivityProvider,
      Analytics analytics) {
    return new CaltavioViewModel(guidelineFitFolderService, connectivityProvider, analytics);
  }
}
