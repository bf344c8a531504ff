/*
 * Dagger factory for FoldersViewModel. Each get() pulls a fresh value from the context, DAO and
 * synchronizer providers and builds a new view model. newInstance lets callers that already hold
 * those values invoke the package-private constructor.
 */
package org.caltavio.android.ui.collection.folders;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.caltavio.android.components.data.FolderDAO;
import org.caltavio.android.components.sync.Synchronizer;

public final class FoldersViewModel_Factory implements Factory<FoldersViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<FolderDAO> folderDAOProvider;

  private final Provider<Synchronizer> synchronizerProvider;

  public FoldersViewModel_Factory(Provider<Context> contextProvider,
      Provider<FolderDAO> folderDAOProvider, Provider<Synchronizer> synchronizerProvider) {
    this.contextProvider = contextProvider;
    this.folderDAOProvider = folderDAOProvider;
    this.synchronizerProvider = synchronizerProvider;
  }

  @Override
  public FoldersViewModel get() {
    // Builds a new instance on every call; this class keeps no instance of its own.
    return newInstance(contextProvider.get(), folderDAOProvider.get(), synchronizerProvider.get());
  }

  public static FoldersViewModel_Factory create(Provider<Context> contextProvider,
      Provider<FolderDAO> folderDAOProvider, Provider<Synchronizer> synchronizerProvider) {
    return new FoldersViewModel_Factory(contextProvider, folderDAOProvider, synchronizerProvider);
  }

  public static FoldersViewModel newInstance(Context context, FolderDAO folderDAO,
      Synchronizer synchronizer) {
    return new FoldersViewModel(context, folderDAO, synchronizer);
  }
}
