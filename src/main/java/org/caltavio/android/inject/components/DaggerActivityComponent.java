/*
 * Builds the activity-scoped Dagger graph: the Builder collects an ActivityModule and the parent
 * AppComponent, and build() creates the implementation, which wires every provider once. Activity
 * bindings and the two view models are wrapped in DoubleCheck so each component instance hands out
 * one cached object, while app-level bindings are fetched from the parent on every request through
 * small wrapper providers. The inject methods then push a view model, the navigator provider and,
 * for MainActivity, a pager adapter into the activity's fields. Cached objects live on the
 * component instance, so a new component yields new ones.
 */
package org.caltavio.android.inject.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.inject.modules.ActivityModule;
import org.caltavio.android.inject.modules.ActivityModule_ProvideActivityContextFactory;
import org.caltavio.android.inject.modules.ActivityModule_ProvideFragmentManagerFactory;
import org.caltavio.android.inject.modules.ActivityModule_ProvideNavigatorFactory;
import org.caltavio.android.ui.account.signup.SignUpActivity;
import org.caltavio.android.ui.account.signup.SignUpViewModel;
import org.caltavio.android.ui.account.signup.SignUpViewModel_Factory;
import org.caltavio.android.ui.base.BaseActivity_MembersInjector;
import org.caltavio.android.ui.base.navigator.Navigator;
import org.caltavio.android.ui.main.MainActivity;
import org.caltavio.android.ui.main.MainActivity_MembersInjector;
import org.caltavio.android.ui.main.MainPagerAdapter;
import org.caltavio.android.ui.main.MainViewModel;
import org.caltavio.android.ui.main.MainViewModel_Factory;

@SuppressWarnings("unchecked")
public final class DaggerActivityComponent {
  /**
   * Not instantiable; components are obtained only through builder().
   */
  private DaggerActivityComponent() {}

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Rejects null at once with a NullPointerException, so a missing module shows up here rather
     * than later at build().
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * Same null check; calling a setter twice simply keeps the last value.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Both parts are required: if either setter was never called, checkBuilderRequirement throws
     * an IllegalStateException naming the missing class, and no component is created.
     */
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new ActivityComponentImpl(activityModule, appComponent);
    }
  }

  private static final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityComponentImpl activityComponentImpl = this;

    /**
     * Non-final because initialize, not the constructor itself, assigns them; each is set exactly
     * once there.
     */
    private Provider<Context> provideActivityContextProvider;

    private Provider<FragmentManager> provideFragmentManagerProvider;

    private Provider<Navigator> provideNavigatorProvider;

    /**
     * Parent graph kept for direct calls such as resources() in mainPagerAdapter and returned by
     * appComponent().
     */
    private final AppComponent appComponent;

    private Provider<Context> appContextProvider;

    private Provider<Resources> resourcesProvider;

    private Provider<SharedPreferences> sharedPreferencesProvider;

    private Provider<CommunityManager> communityManagerProvider;

    private Provider<ContactsDAO> contactsDAOProvider;

    private Provider<ConversationDAO> conversationDAOProvider;

    private Provider<Synchronizer> synchronizerProvider;

    private Provider<Analytics> analyticsProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<SignUpViewModel> signUpViewModelProvider;

    private ActivityComponentImpl(ActivityModule activityModuleParam,
        AppComponent appComponentParam) {
      this.appComponent = appComponentParam;
      initialize(activityModuleParam, appComponentParam);

    }

    /**
     * Not cached: each call builds a new adapter from the activity's cached FragmentManager and
     * the parent's Resources, and throws a NullPointerException if the parent returns null
     * resources.
     */
    private MainPagerAdapter mainPagerAdapter() {
      return new MainPagerAdapter(provideFragmentManagerProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.resources()));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ActivityModule activityModuleParam,
        final AppComponent appComponentParam) {
      // DoubleCheck makes the first get() call the module method and cache the result, so every
      // later request on this component, from any thread, gets the same Context, FragmentManager
      // or Navigator.
      this.provideActivityContextProvider = DoubleCheck.provider(ActivityModule_ProvideActivityContextFactory.create(activityModuleParam));
      this.provideFragmentManagerProvider = DoubleCheck.provider(ActivityModule_ProvideFragmentManagerFactory.create(activityModuleParam));
      this.provideNavigatorProvider = DoubleCheck.provider(ActivityModule_ProvideNavigatorFactory.create(activityModuleParam));
      // These wrappers do no caching; each get() asks the parent again, leaving scoping to the app
      // component.
      this.appContextProvider = new AppContextProvider(appComponentParam);
      this.resourcesProvider = new ResourcesProvider(appComponentParam);
      this.sharedPreferencesProvider = new SharedPreferencesProvider(appComponentParam);
      this.communityManagerProvider = new CommunityManagerProvider(appComponentParam);
      this.contactsDAOProvider = new ContactsDAOProvider(appComponentParam);
      this.conversationDAOProvider = new ConversationDAOProvider(appComponentParam);
      this.synchronizerProvider = new SynchronizerProvider(appComponentParam);
      this.analyticsProvider = new AnalyticsProvider(appComponentParam);
      // Must come after the wrappers above: create reads the provider fields at call time, so
      // moving it earlier would pass null providers. DoubleCheck then keeps one MainViewModel per
      // component, e.g. two injections of MainActivity through the same component share it.
      this.mainViewModelProvider = DoubleCheck.provider(MainViewModel_Factory.create(appContextProvider, resourcesProvider, sharedPreferencesProvider, communityManagerProvider, contactsDAOProvider, conversationDAOProvider, synchronizerProvider, analyticsProvider));
      // SignUpViewModel needs only the application context, and is likewise cached once per
      // component.
      this.signUpViewModelProvider = DoubleCheck.provider(SignUpViewModel_Factory.create(appContextProvider));
    }

    /**
     * Returns the cached instance; the module method runs at most once per component.
     */
    @Override
    public Context activityContext() {
      return provideActivityContextProvider.get();
    }

    @Override
    public FragmentManager fragmentManager() {
      return provideFragmentManagerProvider.get();
    }

    @Override
    public Navigator navigator() {
      return provideNavigatorProvider.get();
    }

    /**
     * Returns the same parent object given to the builder, not a copy.
     */
    @Override
    public AppComponent appComponent() {
      return appComponent;
    }

    /**
     * The helper's return value is dropped; injection works only by side effect on the passed
     * activity.
     */
    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(SignUpActivity activity) {
      injectSignUpActivity(activity);
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      // The view model is resolved now, while the navigator is passed as its provider, so the
      // activity fetches it when needed; being DoubleCheck-backed, every fetch yields the same
      // Navigator.
      BaseActivity_MembersInjector.injectViewModel(instance, mainViewModelProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, provideNavigatorProvider);
      // Unlike the view model, the pager adapter is new on every injection.
      MainActivity_MembersInjector.injectMMainPagerAdapter(instance, mainPagerAdapter());
      return instance;
    }

    /**
     * SignUpActivity gets only the base fields; no pager adapter is injected here.
     */
    private SignUpActivity injectSignUpActivity(SignUpActivity instance) {
      BaseActivity_MembersInjector.injectViewModel(instance, signUpViewModelProvider.get());
      BaseActivity_MembersInjector.injectNavigator(instance, provideNavigatorProvider);
      return instance;
    }

    /**
     * Each wrapper below delegates get() to one AppComponent accessor and throws a
     * NullPointerException if that accessor returns null, so a broken parent binding fails at the
     * point of use.
     */
    private static final class AppContextProvider implements Provider<Context> {
      private final AppComponent appComponent;

      AppContextProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(appComponent.appContext());
      }
    }

    private static final class ResourcesProvider implements Provider<Resources> {
      private final AppComponent appComponent;

      ResourcesProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Resources get() {
        return Preconditions.checkNotNullFromComponent(appComponent.resources());
      }
    }

    private static final class SharedPreferencesProvider implements Provider<SharedPreferences> {
      private final AppComponent appComponent;

      SharedPreferencesProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public SharedPreferences get() {
        return Preconditions.checkNotNullFromComponent(appComponent.sharedPreferences());
      }
    }

    private static final class CommunityManagerProvider implements Provider<CommunityManager> {
      private final AppComponent appComponent;

      CommunityManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public CommunityManager get() {
        return Preconditions.checkNotNullFromComponent(appComponent.communityManager());
      }
    }

    private static final class ContactsDAOProvider implements Provider<ContactsDAO> {
      private final AppComponent appComponent;

      ContactsDAOProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ContactsDAO get() {
        return Preconditions.checkNotNullFromComponent(appComponent.contactsDAO());
      }
    }

    private static final class ConversationDAOProvider implements Provider<ConversationDAO> {
      private final AppComponent appComponent;

      ConversationDAOProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ConversationDAO get() {
        return Preconditions.checkNotNullFromComponent(appComponent.conversationDAO());
      }
    }

    private static final class SynchronizerProvider implements Provider<Synchronizer> {
      private final AppComponent appComponent;

      SynchronizerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Synchronizer get() {
        return Preconditions.checkNotNullFromComponent(appComponent.synchronizer());
      }
    }

    /**
     * Analytics is the last dependency handed to MainViewModel_Factory in initialize; like the
     * others it is looked up afresh on every get().
     */
    private static final class AnalyticsProvider implements Provider<Analytics> {
      private final AppComponent appComponent;

      AnalyticsProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Analytics get() {
        return Preconditions.checkNotNullFromComponent(appComponent.analytics());
      }
    }
  }
}
