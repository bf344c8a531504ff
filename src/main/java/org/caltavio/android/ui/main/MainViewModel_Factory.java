/*
 * Dagger factory that builds MainViewModel from eight providers, one per constructor argument.
 * get() asks each provider for a value on every call, so a new view model is built each time and
 * scoping is left to the component that holds the factory. create() is a static shortcut for the
 * constructor. newInstance() sits in the same package, so it can call the view model's
 * package-private constructor.
 */
package org.caltavio.android.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.sync.Synchronizer;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CommunityManager> managerProvider;

  private final Provider<ContactsDAO> contactsDAOProvider;

  private final Provider<ConversationDAO> conversationDAOProvider;

  private final Provider<Synchronizer> synchronizerProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Only stores the providers; nothing is fetched from them until get() runs.
   */
  public MainViewModel_Factory(
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CommunityManager> managerProvider,
      Provider<ContactsDAO> contactsDAOProvider,
      Provider<ConversationDAO> conversationDAOProvider,
      Provider<Synchronizer> synchronizerProvider,
      Provider<Analytics> analyticsProvider) {
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.managerProvider = managerProvider;
    this.contactsDAOProvider = contactsDAOProvider;
    this.conversationDAOProvider = conversationDAOProvider;
    this.synchronizerProvider = synchronizerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Values are passed by position, so their order must match newInstance() and the MainViewModel
   * constructor. Swapping the two DAO providers would still compile as long as the types differ,
   * but any same-typed pair would be mixed up silently.
   */
  @Override
  public MainViewModel get() {
    return newInstance(
        contextProvider.get(),
        resourcesProvider.get(),
        sharedPreferencesProvider.get(),
        managerProvider.get(),
        contactsDAOProvider.get(),
        conversationDAOProvider.get(),
        synchronizerProvider.get(),
        analyticsProvider.get());
  }

  /**
   * Equivalent to calling the constructor; the providers are passed through unchanged.
   */
  public static MainViewModel_Factory create(
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CommunityManager> managerProvider,
      Provider<ContactsDAO> contactsDAOProvider,
      Provider<ConversationDAO> conversationDAOProvider,
      Provider<Synchronizer> synchronizerProvider,
      Provider<Analytics> analyticsProvider) {
    return new MainViewModel_Factory(
        contextProvider,
        resourcesProvider,
        sharedPreferencesProvider,
        managerProvider,
        contactsDAOProvider,
        conversationDAOProvider,
        synchronizerProvider,
        analyticsProvider);
  }

  /**
   * Usable without any provider when all eight dependencies are already at hand, for example when
   * a view model is built directly with hand-made collaborators.
   */
  public static MainViewModel newInstance(
      Context context,
      Resources resources,
      SharedPreferences sharedPreferences,
      CommunityManager communityManager,
      ContactsDAO contactsDAO,
      ConversationDAO conversationDAO,
      Synchronizer synchronizer,
      Analytics analytics) {
    return new MainViewModel(
        context,
        resources,
        sharedPreferences,
        communityManager,
        contactsDAO,
        conversationDAO,
        synchronizer,
        analytics);
  }
}
