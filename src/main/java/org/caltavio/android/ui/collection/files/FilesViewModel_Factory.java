/*
 * Creates FilesViewModel instances for Dagger from providers of the app context,
 * ContentElementContext and ContentElementDAO. get() reads each provider anew and calls
 * newInstance, so every call builds a new view model. Any reuse comes from the component's scope,
 * not from this class. The static create and newInstance let callers build the factory or a view
 * model directly.
 */
package org.caltavio.android.ui.collection.files;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;

public final class FilesViewModel_Factory implements Factory<FilesViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ContentElementContext> contentElementContextProvider;

  private final Provider<ContentElementDAO> contentElementDAOProvider;

  public FilesViewModel_Factory(Provider<Context> contextProvider,
      Provider<ContentElementContext> contentElementContextProvider,
      Provider<ContentElementDAO> contentElementDAOProvider) {
    this.contextProvider = contextProvider;
    this.contentElementContextProvider = contentElementContextProvider;
    this.contentElementDAOProvider = contentElementDAOProvider;
  }

  @Override
  public FilesViewModel get() {
    // Provider values are read at call time, not when the factory is built, so later bindings are
    // taken into account.
    return newInstance(contextProvider.get(), contentElementContextProvider.get(), contentElementDAOProvider.get());
  }

  public static FilesViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ContentElementContext> contentElementContextProvider,
      Provider<ContentElementDAO> contentElementDAOProvider) {
    return new FilesViewModel_Factory(contextProvider, contentElementContextProvider, contentElementDAOProvider);
  }

  public static FilesViewModel newInstance(Context context,
      ContentElementContext contentElementContext, ContentElementDAO contentElementDAO) {
    return new FilesViewModel(context, contentElementContext, contentElementDAO);
  }
}
