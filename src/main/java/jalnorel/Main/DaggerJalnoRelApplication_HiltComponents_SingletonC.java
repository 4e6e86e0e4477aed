/*
 * Builds the app's dependency graph as a tree of nested components. SingletonCImpl sits at the
 * root, with activity-retained, activity, fragment, view, ViewModel and service components below
 * it. Each component is made by a small builder that carries its ancestors and needs one or two
 * seed values before build(). App-wide managers and per-ViewModel-component repositories are
 * created lazily through id-switched providers wrapped in caching holders. ViewModels are found by
 * class through maps keyed by class-name strings. Activities, fragments, a service and the
 * application object get singleton fields set through members-injection methods. Builder.build
 * needs an ApplicationContextModule before any of this can run.
 */
package jalnorel.Main;

import com.yahoo.mobile.client.android.twstock.community.CommunityTrendsFragment;
import com.yahoo.mobile.client.android.twstock.etf.EtfFilterFragment;
import com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsFragment;
import com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedListFragment;
import com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityFragment;
import com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityFragment_MembersInjector;
import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository;
import com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityViewModel;
import com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.community.VoteHistoryViewModel;
import com.yahoo.mobile.client.android.twstock.qsp.community.VoteHistoryViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.bullbear.BullBearRepository;
import com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearFragment;
import com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearViewModel;
import com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.community.CommunityTrendsViewModel;
import com.yahoo.mobile.client.android.twstock.community.CommunityTrendsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsCgRequestViewModel;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsCgRequestViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPriceVolumeChartViewModel;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPriceVolumeChartViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.etf.EtfFilterViewModel;
import com.yahoo.mobile.client.android.twstock.etf.EtfFilterViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsViewModel;
import com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedListViewModel;
import com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedListViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.rankings.RankingViewModel;
import com.yahoo.mobile.client.android.twstock.rankings.RankingViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.etf.EtfFilterRepository;
import com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedRepository;
import com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeRepository;
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository;
import com.yahoo.mobile.client.android.twstock.etf.EtfCategoryRepository;
import com.yahoo.mobile.client.android.twstock.manager.MemoryCacheManager;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideMemoryCacheManagerFactory;
import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.yahoo.mobile.client.android.twstock.LandscapeBaseActivity;
import com.yahoo.mobile.client.android.twstock.MainActivityV2;
import com.yahoo.mobile.client.android.twstock.MainActivityV2_MembersInjector;
import com.yahoo.mobile.client.android.twstock.VipTutorialActivity;
import com.yahoo.mobile.client.android.twstock.account.AccountHelper;
import com.yahoo.mobile.client.android.twstock.article.StockArticleActivity;
import com.yahoo.mobile.client.android.twstock.calendar.CalendarRepository;
import com.yahoo.mobile.client.android.twstock.database.SearchHistoryDao;
import com.yahoo.mobile.client.android.twstock.database.SymbolPKHistoryDao;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsEnvironmentSettingsViewModel;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsEnvironmentSettingsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsLocalQuoteAlertScreenViewModel;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsLocalQuoteAlertScreenViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsOptInFeaturesViewModel;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsOptInFeaturesViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPortfolioManagerViewModel;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPortfolioManagerViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsQuoteStreamViewModel;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsQuoteStreamViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsSharedPreferenceViewModel;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsSharedPreferenceViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsUserProfileViewModel;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsUserProfileViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DeveloperSettingsActivity;
import com.yahoo.mobile.client.android.twstock.developer.NewsRefreshIntervalSettingsViewModel;
import com.yahoo.mobile.client.android.twstock.developer.NewsRefreshIntervalSettingsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.di.DatabaseModule;
import com.yahoo.mobile.client.android.twstock.di.DatabaseModule_ProvideSearchHistoryDaoFactory;
import com.yahoo.mobile.client.android.twstock.di.DatabaseModule_ProvideTickerListManagerFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideAccountHelperFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideBillingClientManagerFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideCanvassManagerFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideConfigManagerFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideEmbraceHelperFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideSymbolPkHistoryDaoFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvidePortfolioManagerFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvidePreferenceManagerFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideQuoteAlertManagerFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideQuoteServiceFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideScreenerCriteriaManagerFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideSubscriptionManagerFactory;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule_ProvideTrackerFactory;
import com.yahoo.mobile.client.android.twstock.di.NetworkModule;
import com.yahoo.mobile.client.android.twstock.di.NetworkModule_ProvideApiClientFactory;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionFragment;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionRepository;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionViewModel;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureSymbolListActivity;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureSymbolListViewModel;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureSymbolListViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableActivity;
import com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableViewModel;
import com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager;
import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager;
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager;
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;
import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient;
import com.yahoo.mobile.client.android.twstock.notification.DispatcherFCMService;
import com.yahoo.mobile.client.android.twstock.notification.DispatcherFCMService_MembersInjector;
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager;
import com.yahoo.mobile.client.android.twstock.portfolio.lot.HoldingsActivity;
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity;
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment;
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment_MembersInjector;
import com.yahoo.mobile.client.android.twstock.qsp.industrychain.IndustryChainRepository;
import com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainFragment;
import com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainFragment_MembersInjector;
import com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainViewModel;
import com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.overview.IntlTendencyActivity;
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspCoViewTickersDelegate;
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewViewModel;
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspOverviewFragment;
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspOverviewFragment_MembersInjector;
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspOverviewRepository;
import com.yahoo.mobile.client.android.twstock.qsp.river.QspRiverRepository;
import com.yahoo.mobile.client.android.twstock.qsp.river.QspRiverViewModel;
import com.yahoo.mobile.client.android.twstock.qsp.river.QspRiverViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewActivity;
import com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewActivity_MembersInjector;
import com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewViewModel;
import com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.ticks.QspTicksViewModel;
import com.yahoo.mobile.client.android.twstock.qsp.ticks.QspTicksViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.quote.QuoteService;
import com.yahoo.mobile.client.android.twstock.repository.CoViewTickerRepository;
import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository;
import com.yahoo.mobile.client.android.twstock.screener.ScreenerCriteriaManager;
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateActivity;
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateViewModel;
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.search.CombineSearchItemsUseCase;
import com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchActivity;
import com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchViewModel;
import com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.search.SearchActivity;
import com.yahoo.mobile.client.android.twstock.search.SearchRepository;
import com.yahoo.mobile.client.android.twstock.settings.CalendarNotificationSettingsViewModel;
import com.yahoo.mobile.client.android.twstock.settings.CalendarNotificationSettingsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertActivity;
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertActivity_MembersInjector;
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertListViewModel;
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertListViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertSymbolViewModel;
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertSymbolViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.settings.SettingsFragment;
import com.yahoo.mobile.client.android.twstock.settings.SettingsFragment_MembersInjector;
import com.yahoo.mobile.client.android.twstock.settings.SettingsViewModel;
import com.yahoo.mobile.client.android.twstock.settings.SettingsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.subscription.BillingClientManager;
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionActivity;
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager;
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionRepository;
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionViewModel;
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkActivity;
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkRepository;
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkViewModel;
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPKHistoryRepository;
import com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPKHistoryViewModel;
import com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPKHistoryViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPkHistoryActivity;
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectActivity;
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectViewModel;
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.IdentifierNameString;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

/**
 * Holds only static nested types and cannot be instantiated, so builder() is the way to reach the
 * root component. Every other component type here is reached from the root through the builder
 * methods each parent exposes.
 */
@DaggerGenerated
public final class DaggerJalnoRelApplication_HiltComponents_SingletonC {
  private DaggerJalnoRelApplication_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on each call. Two graphs built from separate builders each get their own
   * SingletonCImpl and so their own set of cached managers; nothing is shared between them.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Gathers the four module objects the root component reads when it resolves bindings. Setters
   * may be called in any order and repeatedly, with the last non-null value kept. Only build()
   * decides what is required and what gets a default.
   */
  public static final class Builder {
    /**
     * The one module with no default. Every binding that needs the application Context reads it
     * from here at creation time. These are root cases 0 and 1 and ViewModel cases 14, 22, 108 and
     * 109.
     */
    private ApplicationContextModule applicationContextModule;

    /**
     * Supplies only the ApiClient binding (root case 7). Many repositories reach that client
     * indirectly, so replacing this module changes how all of them talk to the network.
     */
    private NetworkModule networkModule;

    /**
     * Supplies TickerListManager (root case 4) and SearchHistoryDao (root case 9).
     * SymbolPKHistoryDao is not taken from here; it comes from ManagerModule.
     */
    private DatabaseModule databaseModule;

    /**
     * Source of most root bindings: QuoteAlertManager, StockCanvassManager,
     * StockPreferenceManager, Tracker, AccountHelper, PortfolioManager, QuoteService,
     * StockConfigManager, ScreenerCriteriaManager, BillingClientManager, SubscriptionManager,
     * EmbraceHelper, SymbolPKHistoryDao and MemoryCacheManager.
     */
    private ManagerModule managerModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // checkNotNull rejects a null argument at the setter, so a missing module is caught where it
      // is passed in rather than later. Returning this lets setter calls be chained before
      // build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder managerModule(ManagerModule managerModule) {
      this.managerModule = Preconditions.checkNotNull(managerModule);
      return this;
    }

    /**
     * Checks and defaults in a fixed order. The context module must already be set, and each of
     * the other three gets a new no-argument instance if absent. Example:
     * builder().applicationContextModule(m).build() yields a root that uses m with fresh Network,
     * Database and Manager modules. No manager is created here, because the root's constructor
     * only installs lazy providers.
     */
    public JalnoRelApplication_HiltComponents.SingletonC build() {
      // Fails when applicationContextModule(...) was never called. The other three modules are
      // defaulted instead of checked.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (managerModule == null) {
        this.managerModule = new ManagerModule();
      }
      // Passes the four resolved modules in a fixed positional order that SingletonCImpl's
      // constructor stores field by field before installing any provider.
      return new SingletonCImpl(applicationContextModule, networkModule, databaseModule, managerModule);
    }
  }

  /**
   * Created only by SingletonCImpl.retainedComponentBuilder, so every retained component it builds
   * hangs off the same root and shares its cached managers.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Stays null until the setter runs; build() refuses to continue while it is null.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public JalnoRelApplication_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // Each build() call yields a separate ActivityRetainedCImpl with its own lifecycle provider.
      // Calling build twice on one builder therefore gives two independent retained components.
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Obtained from ActivityRetainedCImpl.activityComponentBuilder. It carries both ancestors
   * forward so the activity component and everything beneath it can reach root providers and the
   * retained component.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public JalnoRelApplication_HiltComponents.ActivityC build() {
      // Fails if activity(...) was not called. The activity itself is only checked here;
      // ActivityCImpl does not store it.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Obtained from ActivityCImpl.fragmentComponentBuilder. It carries all three ancestors so the
   * fragment component can delegate ViewModel lookups to its activity component.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public JalnoRelApplication_HiltComponents.FragmentC build() {
      // Fails if fragment(...) was not called first. A fragment component cannot be built without
      // a fragment value.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Obtained from FragmentCImpl.viewWithFragmentComponentBuilder. It is the deepest builder in the
   * tree and holds all four ancestors.
   */
  private static final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public JalnoRelApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // A new ViewWithFragmentCImpl is returned per call. It takes its ancestors from this
      // builder, and the view is checked here but not kept.
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Obtained from ActivityCImpl.viewComponentBuilder. Its parent is the activity component, not a
   * fragment, so it carries no FragmentCImpl.
   */
  private static final class ViewCBuilder implements ViewComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public JalnoRelApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Holds only the root and the retained component, with no ActivityCImpl. Nothing built from the
   * resulting ViewModel component can therefore reach an activity component.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Becomes the one SavedStateHandle handed to every ViewModel the resulting component builds
     * that takes a handle.
     */
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public JalnoRelApplication_HiltComponents.ViewModelC build() {
      // Both seed values are checked before the component is constructed. A builder missing either
      // one fails here, not later when a ViewModel is requested.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Obtained from SingletonCImpl.serviceComponentBuilder. Service components sit directly under
   * the root, skipping the retained and activity levels.
   */
  private static final class ServiceCBuilder implements ServiceComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public JalnoRelApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Keeps references to its ancestors only. The view argument is dropped, and the component
   * declares no bindings or injectors of its own.
   */
  private static final class ViewWithFragmentCImpl extends JalnoRelApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Per-fragment component. It reuses the activity's ViewModel factory and sets fields on several
   * fragment types from root providers. Those providers are DoubleCheck-wrapped, so fragments
   * receive the same manager instances as activities, the service and the application object.
   */
  private static final class FragmentCImpl extends JalnoRelApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Points at this instance so viewWithFragmentComponentBuilder can pass the fragment component
     * to its child builder the same way it passes the other ancestors.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates instead of building its own, so fragment-owned ViewModels are looked up with the
      // same key map and builder setup as the activity. ActivityCImpl makes a new factory object
      // on every call, so repeated calls return different objects.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Returns an unconfigured builder each call; its view(...) must be set before build()
      // succeeds.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * No members are injected here. The override exists because
     * JalnoRelApplication_HiltComponents.FragmentC declares it.
     */
    @Override
    public void injectFutureOptionFragment(FutureOptionFragment futureOptionFragment) {
    }

    @CanIgnoreReturnValue
    private QspIndustryChainFragment injectQspIndustryChainFragment2(
        QspIndustryChainFragment instance) {
      QspIndustryChainFragment_MembersInjector.injectTracker(instance, singletonCImpl.trackerProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private QspMainFragment injectQspMainFragment2(QspMainFragment instance) {
      QspMainFragment_MembersInjector.injectQuoteAlertManager(instance, singletonCImpl.quoteAlertManagerProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private QspOverviewFragment injectQspOverviewFragment2(QspOverviewFragment instance) {
      // Two root singletons are read in turn. If this fragment is the first user of
      // TickerListManager, the second call creates it through DatabaseModule right here.
      QspOverviewFragment_MembersInjector.injectCanvassManager(instance, singletonCImpl.canvassManagerProvider.get());
      QspOverviewFragment_MembersInjector.injectTickerListManager(instance, singletonCImpl.tickerListManagerProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private SettingsFragment injectSettingsFragment2(SettingsFragment instance) {
      // Same QuoteAlertManager instance as QspMainFragment receives, since the root provider
      // caches it.
      SettingsFragment_MembersInjector.injectQuoteAlertManager(instance, singletonCImpl.quoteAlertManagerProvider.get());
      return instance;
    }

    /**
     * Public entry point declared by FragmentC; it forwards to the private helper that performs
     * the field assignments.
     */
    @Override
    public void injectQspIndustryChainFragment(QspIndustryChainFragment qspIndustryChainFragment) {
      injectQspIndustryChainFragment2(qspIndustryChainFragment);
    }

    @Override
    public void injectQspMainFragment(QspMainFragment qspMainFragment) {
      injectQspMainFragment2(qspMainFragment);
    }

    @Override
    public void injectQspOverviewFragment(QspOverviewFragment qspOverviewFragment) {
      injectQspOverviewFragment2(qspOverviewFragment);
    }

    @Override
    public void injectSettingsFragment(SettingsFragment settingsFragment) {
      injectSettingsFragment2(settingsFragment);
    }

    /**
     * Like injectFutureOptionFragment, this override sets nothing. The EtfFilter, EtfSections,
     * NewlyLaunchedList and QspBullBear injectors in this class are empty as well.
     */
    @Override
    public void injectCommunityTrendsFragment(CommunityTrendsFragment communityTrendsFragment) {
    }

    @Override
    public void injectEtfFilterFragment(EtfFilterFragment etfFilterFragment) {
    }

    @Override
    public void injectEtfSectionsFragment(EtfSectionsFragment etfSectionsFragment) {
    }

    @Override
    public void injectNewlyLaunchedListFragment(NewlyLaunchedListFragment newlyLaunchedListFragment) {
    }

    @Override
    public void injectQspCommunityFragment(QspCommunityFragment qspCommunityFragment) {
      // Done inline rather than through a helper. Canvass manager and Tracker are both root
      // singletons, so the fragment shares them with QspOverviewFragment and
      // QspIndustryChainFragment respectively.
      QspCommunityFragment_MembersInjector.injectCanvassManager(qspCommunityFragment, singletonCImpl.canvassManagerProvider.get());
      QspCommunityFragment_MembersInjector.injectTracker(qspCommunityFragment, singletonCImpl.trackerProvider.get());
    }

    @Override
    public void injectQspBullBearFragment(QspBullBearFragment qspBullBearFragment) {
    }
  }

  /**
   * Per-view component under an activity. Like ViewWithFragmentCImpl it keeps only its ancestors
   * and exposes no bindings or injectors.
   */
  private static final class ViewCImpl extends JalnoRelApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * One instance per ViewModel component, with three kinds of provider. Plain switching providers
   * build a new object on each get(); these are the ViewModels. DoubleCheck providers keep one
   * repository per component. SingleCheck providers keep the assisted factories. All of them
   * resolve through the nested SwitchingProvider by id.
   */
  private static final class ViewModelCImpl extends JalnoRelApplication_HiltComponents.ViewModelC {
    /**
     * Read directly by SwitchingProvider cases such as 0, 3, 5 and 102, so every ViewModel from
     * this component that takes a handle receives this same object.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Passed into each SwitchingProvider so its cases can reach this component's own cached
     * providers and its savedStateHandle.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Provider fields are not final because initialize assigns them after the constructor body
     * stores the ancestors. The constructor calls initialize before returning, so they are set by
     * the time the component is handed out.
     */
    private Provider<ScreenerCreateViewModel> screenerCreateViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<SubscriptionViewModel> subscriptionViewModelProvider;

    /**
     * Shared within this component: every SymbolPkSelectViewModel built here gets the same
     * CoViewTickerRepository, because the field holds a DoubleCheck wrapper.
     */
    private Provider<CoViewTickerRepository> coViewTickerRepositoryProvider;

    private Provider<SymbolPkSelectViewModel> symbolPkSelectViewModelProvider;

    private Provider<SymbolPKHistoryRepository> symbolPKHistoryRepositoryProvider;

    private Provider<SymbolPKHistoryViewModel> symbolPKHistoryViewModelProvider;

    private Provider<SymbolPkRepository> symbolPkRepositoryProvider;

    private Provider<SymbolPkViewModel> symbolPkViewModelProvider;

    private Provider<TaWebViewViewModel> taWebViewViewModelProvider;

    private Provider<QspOverviewRepository> qspOverviewRepositoryProvider;

    private Provider<QspCoViewTickersDelegate> qspCoViewTickersDelegateProvider;

    /**
     * Holds a factory rather than a ViewModel, because QspIntlOverviewViewModel needs a YSSymbol
     * that is only known when the ViewModel is requested.
     */
    private Provider<QspIntlOverviewViewModel.FactoryAssisted> qspIntlOverviewFactoryProvider;

    private Provider<QspRiverRepository> qspRiverRepositoryProvider;

    private Provider<QspRiverViewModel.Factory> qspRiverViewModelFactoryProvider;

    private Provider<QspTicksViewModel.Factory> qspTicksViewModelFactoryProvider;

    /**
     * Used by four bindings in this component: QspCommunityViewModel, the VoteHistoryViewModel
     * factory, CommunityTrendsViewModel and EtfSectionsViewModel. All of them see one
     * CommunityRepository per component.
     */
    private Provider<CommunityRepository> communityRepositoryProvider;

    private Provider<QspCommunityViewModel> qspCommunityViewModelProvider;

    private Provider<VoteHistoryViewModel.Factory> voteHistoryViewModelFactoryProvider;

    private Provider<QspBullBearViewModel> qspBullBearViewModelProvider;

    private Provider<CalendarRepository> calendarRepositoryProvider;

    private Provider<CalendarNotificationSettingsViewModel> calendarNotificationSettingsViewModelProvider;

    private Provider<DebugSettingsEnvironmentSettingsViewModel> debugSettingsEnvironmentSettingsViewModelProvider;

    private Provider<DebugSettingsLocalQuoteAlertScreenViewModel> debugSettingsLocalQuoteAlertScreenViewModelProvider;

    private Provider<DebugSettingsOptInFeaturesViewModel> debugSettingsOptInFeaturesViewModelProvider;

    private Provider<DebugSettingsPortfolioManagerViewModel> debugSettingsPortfolioManagerViewModelProvider;

    private Provider<DebugSettingsQuoteStreamViewModel> debugSettingsQuoteStreamViewModelProvider;

    private Provider<DebugSettingsSharedPreferenceViewModel> debugSettingsSharedPreferenceViewModelProvider;

    private Provider<DebugSettingsUserProfileViewModel> debugSettingsUserProfileViewModelProvider;

    private Provider<FutureOptionRepository> futureOptionRepositoryProvider;

    private Provider<FutureOptionViewModel> futureOptionViewModelProvider;

    private Provider<FutureSymbolListViewModel> futureSymbolListViewModelProvider;

    private Provider<SearchRepository> searchRepositoryProvider;

    private Provider<CombineSearchItemsUseCase> combineSearchItemsUseCaseProvider;

    private Provider<MultiSelectSearchViewModel> multiSelectSearchViewModelProvider;

    private Provider<NewsRefreshIntervalSettingsViewModel> newsRefreshIntervalSettingsViewModelProvider;

    private Provider<OptionTableViewModel> optionTableViewModelProvider;

    private Provider<IndustryChainRepository> industryChainRepositoryProvider;

    private Provider<QspIndustryChainViewModel> qspIndustryChainViewModelProvider;

    private Provider<QuoteAlertListViewModel> quoteAlertListViewModelProvider;

    private Provider<QuoteAlertSymbolViewModel> quoteAlertSymbolViewModelProvider;

    private Provider<ScreenerRepository> screenerRepositoryProvider;

    private Provider<EtfFilterRepository> etfFilterRepositoryProvider;

    private Provider<NewlyLaunchedRepository> newlyLaunchedRepositoryProvider;

    private Provider<ThemeRepository> themeRepositoryProvider;

    private Provider<CommunityTrendsViewModel> communityTrendsViewModelProvider;

    private Provider<DebugSettingsCgRequestViewModel> debugSettingsCgRequestViewModelProvider;

    private Provider<DebugSettingsPriceVolumeChartViewModel> debugSettingsPriceVolumeChartViewModelProvider;

    private Provider<EtfFilterViewModel> etfFilterViewModelProvider;

    private Provider<EtfSectionsViewModel> etfSectionsViewModelProvider;

    private Provider<NewlyLaunchedListViewModel> newlyLaunchedListViewModelProvider;

    private Provider<RankingViewModel> rankingViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Unscoped: each call makes a new SubscriptionRepository around the singleton ApiClient. Two
     * SubscriptionViewModels from one component therefore do not share a repository, unlike the
     * DoubleCheck-held repositories.
     */
    private SubscriptionRepository getSubscriptionRepository() {
      return new SubscriptionRepository(singletonCImpl.apiClientProvider.get());
    }

    /**
     * Installs every provider without creating any object. Field order does not set creation
     * order: coViewTickerRepositoryProvider (id 4) is assigned before
     * symbolPkSelectViewModelProvider (id 3), yet neither runs until get(). Each id must select
     * the case that builds the field's declared type; the unchecked cast in get() would otherwise
     * fail only where the result is used.
     */
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // No caching wrapper: each get() constructs a new ScreenerCreateViewModel, and nothing in
      // this component keeps the ViewModel itself.
      this.screenerCreateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.subscriptionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      // DoubleCheck caches the first result under a lock. CoViewTickerRepository is therefore
      // created at most once per ViewModelCImpl and reused by every ViewModel this component
      // builds.
      this.coViewTickerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CoViewTickerRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4));
      this.symbolPkSelectViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.symbolPkRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SymbolPkRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6));
      this.symbolPkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.taWebViewViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.qspOverviewRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<QspOverviewRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9));
      this.qspCoViewTickersDelegateProvider = DoubleCheck.provider(new SwitchingProvider<QspCoViewTickersDelegate>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10));
      // SingleCheck caches without locking. A racing first access could build two factory objects;
      // each only reads this component's providers when create is called, so either one yields the
      // same wiring.
      this.qspIntlOverviewFactoryProvider = SingleCheck.provider(new SwitchingProvider<QspIntlOverviewViewModel.FactoryAssisted>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8));
      this.qspRiverRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<QspRiverRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12));
      this.qspRiverViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider<QspRiverViewModel.Factory>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11));
      this.qspTicksViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider<QspTicksViewModel.Factory>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13));
      // Id 101 begins the higher numbering range; those ids must match the 101 to 114 cases in
      // SwitchingProvider.get.
      this.communityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CommunityRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 101));
      this.qspCommunityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 102);
      this.voteHistoryViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider<VoteHistoryViewModel.Factory>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 103));
      this.qspBullBearViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 104);
      this.calendarRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CalendarRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15));
      this.calendarNotificationSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.debugSettingsEnvironmentSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.debugSettingsLocalQuoteAlertScreenViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.debugSettingsOptInFeaturesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.debugSettingsPortfolioManagerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.debugSettingsQuoteStreamViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.debugSettingsSharedPreferenceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.debugSettingsUserProfileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.futureOptionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FutureOptionRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24));
      this.futureOptionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.futureSymbolListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.searchRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SearchRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27));
      this.combineSearchItemsUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<CombineSearchItemsUseCase>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28));
      this.multiSelectSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.newsRefreshIntervalSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.optionTableViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.industryChainRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<IndustryChainRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32));
      this.qspIndustryChainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.quoteAlertListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.quoteAlertSymbolViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
      this.screenerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ScreenerRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36));
      this.symbolPKHistoryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SymbolPKHistoryRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 38));
      this.symbolPKHistoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
      this.etfFilterRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<EtfFilterRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 109));
      this.newlyLaunchedRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<NewlyLaunchedRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 111));
      this.themeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ThemeRepository>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 112));
      this.communityTrendsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 105);
      this.debugSettingsCgRequestViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 106);
      this.debugSettingsPriceVolumeChartViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 107);
      this.etfFilterViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 108);
      this.etfSectionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 110);
      this.newlyLaunchedListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 113);
      this.rankingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 114);
    }

    /**
     * Built anew on every call as four entries keyed by class name. The values are factory
     * objects, not providers. Each SingleCheck get() creates its factory on first use and returns
     * the same object afterwards. Example: a lookup for QspRiverViewModel yields the case 11
     * factory, whose create(symbol) then builds the ViewModel. LazyClassKeyMap lets callers query
     * by Class while the map stores the name strings.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return LazyClassKeyMap.<Object>of(ImmutableMap.<String, Object>of(ViewModelClassNames.qspIntlOverviewViewModelName, qspIntlOverviewFactoryProvider.get(), ViewModelClassNames.qspRiverViewModelName, qspRiverViewModelFactoryProvider.get(), ViewModelClassNames.qspTicksViewModelName, qspTicksViewModelFactoryProvider.get(), ViewModelClassNames.voteHistoryViewModelName, voteHistoryViewModelFactoryProvider.get()));
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // The plain provider map has 32 entries, one for each ViewModel built without runtime
      // arguments, and the expected size given to the builder matches that count.
      // QspIntlOverviewViewModel, QspRiverViewModel and QspTicksViewModel take a YSSymbol when
      // created, so they are absent here and come from getHiltViewModelAssistedMap instead. Each
      // raw cast turns a Provider of one concrete ViewModel type into a Provider<ViewModel>, which
      // the invariant generic types would not otherwise allow. Because of that cast, a provider
      // filed under the wrong class name compiles and only misbehaves once its result is used.
      // ImmutableMap throws at build() if a key is repeated, so each name may appear only once.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(32).put(ViewModelClassNames.calendarNotificationSettingsViewModelName, ((Provider) calendarNotificationSettingsViewModelProvider)).put(ViewModelClassNames.debugSettingsEnvironmentSettingsViewModelName, ((Provider) debugSettingsEnvironmentSettingsViewModelProvider)).put(ViewModelClassNames.debugSettingsLocalQuoteAlertScreenViewModelName, ((Provider) debugSettingsLocalQuoteAlertScreenViewModelProvider)).put(ViewModelClassNames.debugSettingsOptInFeaturesViewModelName, ((Provider) debugSettingsOptInFeaturesViewModelProvider)).put(ViewModelClassNames.debugSettingsPortfolioManagerViewModelName, ((Provider) debugSettingsPortfolioManagerViewModelProvider)).put(ViewModelClassNames.debugSettingsQuoteStreamViewModelName, ((Provider) debugSettingsQuoteStreamViewModelProvider)).put(ViewModelClassNames.debugSettingsSharedPreferenceViewModelName, ((Provider) debugSettingsSharedPreferenceViewModelProvider)).put(ViewModelClassNames.debugSettingsUserProfileViewModelName, ((Provider) debugSettingsUserProfileViewModelProvider)).put(ViewModelClassNames.futureOptionViewModelName, ((Provider) futureOptionViewModelProvider)).put(ViewModelClassNames.futureSymbolListViewModelName, ((Provider) futureSymbolListViewModelProvider)).put(ViewModelClassNames.multiSelectSearchViewModelName, ((Provider) multiSelectSearchViewModelProvider)).put(ViewModelClassNames.newsRefreshIntervalSettingsViewModelName, ((Provider) newsRefreshIntervalSettingsViewModelProvider)).put(ViewModelClassNames.optionTableViewModelName, ((Provider) optionTableViewModelProvider)).put(ViewModelClassNames.qspIndustryChainViewModelName, ((Provider) qspIndustryChainViewModelProvider)).put(ViewModelClassNames.quoteAlertListViewModelName, ((Provider) quoteAlertListViewModelProvider)).put(ViewModelClassNames.quoteAlertSymbolViewModelName, ((Provider) quoteAlertSymbolViewModelProvider)).put(ViewModelClassNames.screenerCreateViewModelName, ((Provider) screenerCreateViewModelProvider)).put(ViewModelClassNames.settingsViewModelName, ((Provider) settingsViewModelProvider)).put(ViewModelClassNames.subscriptionViewModelName, ((Provider) subscriptionViewModelProvider)).put(ViewModelClassNames.symbolPkSelectViewModelName, ((Provider) symbolPkSelectViewModelProvider)).put(ViewModelClassNames.symbolPkViewModelName, ((Provider) symbolPkViewModelProvider)).put(ViewModelClassNames.taWebViewViewModelName, ((Provider) taWebViewViewModelProvider)).put(ViewModelClassNames.qspCommunityViewModelName, ((Provider) qspCommunityViewModelProvider)).put(ViewModelClassNames.qspBullBearViewModelName, ((Provider) qspBullBearViewModelProvider)).put(ViewModelClassNames.symbolPKHistoryViewModelName, ((Provider) symbolPKHistoryViewModelProvider)).put(ViewModelClassNames.communityTrendsViewModelName, ((Provider) communityTrendsViewModelProvider)).put(ViewModelClassNames.debugSettingsCgRequestViewModelName, ((Provider) debugSettingsCgRequestViewModelProvider)).put(ViewModelClassNames.debugSettingsPriceVolumeChartViewModelName, ((Provider) debugSettingsPriceVolumeChartViewModelProvider)).put(ViewModelClassNames.etfFilterViewModelName, ((Provider) etfFilterViewModelProvider)).put(ViewModelClassNames.etfSectionsViewModelName, ((Provider) etfSectionsViewModelProvider)).put(ViewModelClassNames.newlyLaunchedListViewModelName, ((Provider) newlyLaunchedListViewModelProvider)).put(ViewModelClassNames.rankingViewModelName, ((Provider) rankingViewModelProvider)).build());
    }

    /**
     * One provider class covers every binding of this component: the id chosen in initialize
     * selects which constructor get() runs. It holds the component rather than any cached value,
     * so whether a result is reused depends entirely on the wrapper around it.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Example: symbolPkViewModelProvider.get() reaches case 5. That case reads the shared
        // handle and asks the id 6 DoubleCheck for SymbolPkRepository, building it from
        // TickerListManager and ApiClient on first use. It then pulls two more root singletons. An
        // id with no case, such as 35, falls through to the AssertionError at the end.
        switch (id) {
          case 0: // com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateViewModel 
          // Takes the handle from this component, the id 36 ScreenerRepository cached per
          // component, and the app-wide ScreenerCriteriaManager.
          return (T) new ScreenerCreateViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.screenerRepositoryProvider.get(), singletonCImpl.screenerCriteriaManagerProvider.get());

          case 1: // com.yahoo.mobile.client.android.twstock.settings.SettingsViewModel 
          return (T) new SettingsViewModel(singletonCImpl.preferenceManagerProvider.get(), singletonCImpl.quoteAlertManagerProvider.get());

          case 2: // com.yahoo.mobile.client.android.twstock.subscription.SubscriptionViewModel 
          // Five dependencies: one fresh SubscriptionRepository from getSubscriptionRepository and
          // four root singletons. Those four are billing client, subscription manager,
          // EmbraceHelper and preference manager.
          return (T) new SubscriptionViewModel(singletonCImpl.billingClientManagerProvider.get(), viewModelCImpl.getSubscriptionRepository(), singletonCImpl.subscriptionManagerProvider.get(), singletonCImpl.embraceHelperProvider.get(), singletonCImpl.preferenceManagerProvider.get());

          case 3: // com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectViewModel 
          return (T) new SymbolPkSelectViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.coViewTickerRepositoryProvider.get(), singletonCImpl.subscriptionManagerProvider.get());

          case 4: // com.yahoo.mobile.client.android.twstock.repository.CoViewTickerRepository 
          // Reached only through the DoubleCheck in coViewTickerRepositoryProvider, so it runs at
          // most once per component. Both arguments are root singletons, so repositories in
          // different ViewModel components still share the managers beneath them.
          return (T) new CoViewTickerRepository(singletonCImpl.tickerListManagerProvider.get(), singletonCImpl.apiClientProvider.get());

          case 5: // com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkViewModel 
          return (T) new SymbolPkViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.symbolPkRepositoryProvider.get(), singletonCImpl.subscriptionManagerProvider.get(), singletonCImpl.tickerListManagerProvider.get());

          case 6: // com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkRepository 
          return (T) new SymbolPkRepository(singletonCImpl.tickerListManagerProvider.get(), singletonCImpl.apiClientProvider.get());

          case 7: // com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewViewModel 
          return (T) new TaWebViewViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.quoteServiceProvider.get());

          case 8: // com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewViewModel.FactoryAssisted 
          // Returns a factory that captures viewModelCImpl. The overview repository and delegate
          // are resolved when create(symbol) is called, not when this factory is made.
          return (T) new QspIntlOverviewViewModel.FactoryAssisted() {
            @Override
            public QspIntlOverviewViewModel create(YSSymbol symbol) {
              // Each create call makes a new ViewModel, but its repository and delegate come from
              // DoubleCheck providers. The delegate (case 10) draws on the same repository
              // provider, so ViewModel and delegate see a single QspOverviewRepository.
              return new QspIntlOverviewViewModel(symbol, viewModelCImpl.qspOverviewRepositoryProvider.get(), viewModelCImpl.qspCoViewTickersDelegateProvider.get());
            }
          };

          case 9: // com.yahoo.mobile.client.android.twstock.qsp.overview.QspOverviewRepository 
          return (T) new QspOverviewRepository();

          case 10: // com.yahoo.mobile.client.android.twstock.qsp.overview.QspCoViewTickersDelegate 
          // Depends on the component-cached QspOverviewRepository. That is why id 10's provider is
          // installed after id 9's, although resolution waits until get() in any case.
          return (T) new QspCoViewTickersDelegate(viewModelCImpl.qspOverviewRepositoryProvider.get());

          case 11: // com.yahoo.mobile.client.android.twstock.qsp.river.QspRiverViewModel.Factory 
          return (T) new QspRiverViewModel.Factory() {
            @Override
            public QspRiverViewModel create(YSSymbol symbol) {
              // The repository is kept per component, while AccountHelper is the root singleton.
              // Two river ViewModels for different symbols built here therefore share one
              // QspRiverRepository.
              return new QspRiverViewModel(symbol, viewModelCImpl.qspRiverRepositoryProvider.get(), singletonCImpl.accountHelperProvider.get());
            }
          };

          case 12: // com.yahoo.mobile.client.android.twstock.qsp.river.QspRiverRepository 
          return (T) new QspRiverRepository();

          case 13: // com.yahoo.mobile.client.android.twstock.qsp.ticks.QspTicksViewModel.Factory 
          return (T) new QspTicksViewModel.Factory() {
            @Override
            public QspTicksViewModel create(YSSymbol symbol) {
              // No repository: the only dependency besides the symbol is the root QuoteService, so
              // every ticks ViewModel in the app talks to the same quote service instance.
              return new QspTicksViewModel(symbol, singletonCImpl.quoteServiceProvider.get());
            }
          };

          case 14: // com.yahoo.mobile.client.android.twstock.settings.CalendarNotificationSettingsViewModel 
          // Fetches the application Context from the root's module on each construction. The
          // calendar repository is cached per component, while account helper and preference
          // manager are root singletons.
          return (T) new CalendarNotificationSettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.calendarRepositoryProvider.get(), singletonCImpl.accountHelperProvider.get(), singletonCImpl.preferenceManagerProvider.get());

          case 15: // com.yahoo.mobile.client.android.twstock.calendar.CalendarRepository 
          return (T) new CalendarRepository();

          case 16: // com.yahoo.mobile.client.android.twstock.developer.DebugSettingsEnvironmentSettingsViewModel 
          return (T) new DebugSettingsEnvironmentSettingsViewModel(singletonCImpl.preferenceManagerProvider.get());

          case 17: // com.yahoo.mobile.client.android.twstock.developer.DebugSettingsLocalQuoteAlertScreenViewModel 
          return (T) new DebugSettingsLocalQuoteAlertScreenViewModel(singletonCImpl.quoteAlertManagerProvider.get(), singletonCImpl.tickerListManagerProvider.get());

          case 18: // com.yahoo.mobile.client.android.twstock.developer.DebugSettingsOptInFeaturesViewModel 
          return (T) new DebugSettingsOptInFeaturesViewModel(singletonCImpl.preferenceManagerProvider.get());

          case 19: // com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPortfolioManagerViewModel 
          return (T) new DebugSettingsPortfolioManagerViewModel(singletonCImpl.portfolioManagerProvider.get());

          case 20: // com.yahoo.mobile.client.android.twstock.developer.DebugSettingsQuoteStreamViewModel 
          // Takes no arguments, so each get() yields an independent instance with nothing shared.
          return (T) new DebugSettingsQuoteStreamViewModel();

          case 21: // com.yahoo.mobile.client.android.twstock.developer.DebugSettingsSharedPreferenceViewModel 
          return (T) new DebugSettingsSharedPreferenceViewModel(singletonCImpl.preferenceManagerProvider.get());

          case 22: // com.yahoo.mobile.client.android.twstock.developer.DebugSettingsUserProfileViewModel 
          // Needs only the application Context, read through the root's context module at
          // construction time.
          return (T) new DebugSettingsUserProfileViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 23: // com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionViewModel 
          return (T) new FutureOptionViewModel(viewModelCImpl.futureOptionRepositoryProvider.get());

          case 24: // com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionRepository 
          // Cached per component via id 24 and reused by FutureOptionViewModel,
          // FutureSymbolListViewModel and OptionTableViewModel built from the same component.
          return (T) new FutureOptionRepository(singletonCImpl.apiClientProvider.get());

          case 25: // com.yahoo.mobile.client.android.twstock.futureoption.FutureSymbolListViewModel 
          return (T) new FutureSymbolListViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.futureOptionRepositoryProvider.get(), singletonCImpl.quoteServiceProvider.get());

          case 26: // com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchViewModel 
          // Six arguments. The handle, the search repository and the use case are per component;
          // quote service, ticker list manager and config manager are app-wide.
          return (T) new MultiSelectSearchViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.searchRepositoryProvider.get(), singletonCImpl.quoteServiceProvider.get(), singletonCImpl.tickerListManagerProvider.get(), viewModelCImpl.combineSearchItemsUseCaseProvider.get(), singletonCImpl.configManagerProvider.get());

          case 27: // com.yahoo.mobile.client.android.twstock.search.SearchRepository 
          // Wraps the root SearchHistoryDao supplied by DatabaseModule. Every per-component
          // SearchRepository therefore reads and writes through one DAO instance.
          return (T) new SearchRepository(singletonCImpl.searchHistoryDaoProvider.get());

          case 28: // com.yahoo.mobile.client.android.twstock.search.CombineSearchItemsUseCase 
          return (T) new CombineSearchItemsUseCase();

          case 29: // com.yahoo.mobile.client.android.twstock.developer.NewsRefreshIntervalSettingsViewModel 
          return (T) new NewsRefreshIntervalSettingsViewModel(singletonCImpl.preferenceManagerProvider.get());

          case 30: // com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableViewModel 
          // Shares the FutureOptionRepository of this component with the other future and option
          // ViewModels, and adds two root singletons.
          return (T) new OptionTableViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.futureOptionRepositoryProvider.get(), singletonCImpl.tickerListManagerProvider.get(), singletonCImpl.quoteServiceProvider.get());

          case 31: // com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainViewModel 
          // Uses the per-component IndustryChainRepository from id 32, together with the root
          // QuoteService and PortfolioManager.
          return (T) new QspIndustryChainViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.industryChainRepositoryProvider.get(), singletonCImpl.quoteServiceProvider.get(), singletonCImpl.portfolioManagerProvider.get());

          case 32: // com.yahoo.mobile.client.android.twstock.qsp.industrychain.IndustryChainRepository 
          return (T) new IndustryChainRepository();

          case 33: // com.yahoo.mobile.client.android.twstock.settings.QuoteAlertListViewModel 
          return (T) new QuoteAlertListViewModel(singletonCImpl.quoteAlertManagerProvider.get(), singletonCImpl.tickerListManagerProvider.get());

          case 34: // com.yahoo.mobile.client.android.twstock.settings.QuoteAlertSymbolViewModel 
          return (T) new QuoteAlertSymbolViewModel(singletonCImpl.quoteAlertManagerProvider.get(), singletonCImpl.tickerListManagerProvider.get(), singletonCImpl.quoteServiceProvider.get());

          // Ids jump from 34 to 36 here. initialize installs no provider with id 35, so the
          // default branch is never reached through the fields shown.
          case 36: // com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository 
          return (T) new ScreenerRepository();

          case 37: // com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPKHistoryViewModel 
          return (T) new SymbolPKHistoryViewModel(viewModelCImpl.symbolPKHistoryRepositoryProvider.get());

          case 38: // com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPKHistoryRepository 
          // Combines the root SymbolPKHistoryDao, which comes from ManagerModule rather than
          // DatabaseModule, with the root TickerListManager. The result is cached per component by
          // id 38's DoubleCheck.
          return (T) new SymbolPKHistoryRepository(singletonCImpl.symbolPkHistoryDaoProvider.get(), singletonCImpl.tickerListManagerProvider.get());

          case 101: // com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository
          // Built at most once per component and shared by cases 102, 103, 105 and 110.
          return (T) new CommunityRepository(singletonCImpl.apiClientProvider.get(), singletonCImpl.preferenceManagerProvider.get());

          case 102: // com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityViewModel
          return (T) new QspCommunityViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.communityRepositoryProvider.get(), singletonCImpl.preferenceManagerProvider.get());

          case 103: // com.yahoo.mobile.client.android.twstock.qsp.community.VoteHistoryViewModel.Factory
          return (T) new VoteHistoryViewModel.Factory() {
            @Override
            public VoteHistoryViewModel create(YSSymbol symbol) {
              // Resolves the community repository when create runs. Vote history ViewModels for
              // different symbols made here therefore share one CommunityRepository.
              return new VoteHistoryViewModel(symbol, viewModelCImpl.communityRepositoryProvider.get());
            }
          };

          case 104: // com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearViewModel
          // BullBearRepository is constructed inline, not through a provider, so each
          // QspBullBearViewModel gets its own repository even within one component.
          return (T) new QspBullBearViewModel(viewModelCImpl.savedStateHandle, new BullBearRepository(singletonCImpl.apiClientProvider.get()));

          case 105: // com.yahoo.mobile.client.android.twstock.community.CommunityTrendsViewModel
          // Shares the component's CommunityRepository with QspCommunityViewModel and receives the
          // same SavedStateHandle.
          return (T) new CommunityTrendsViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.communityRepositoryProvider.get());

          case 106: // com.yahoo.mobile.client.android.twstock.developer.DebugSettingsCgRequestViewModel
          return (T) new DebugSettingsCgRequestViewModel();

          case 107: // com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPriceVolumeChartViewModel
          return (T) new DebugSettingsPriceVolumeChartViewModel(singletonCImpl.quoteServiceProvider.get());

          case 108: // com.yahoo.mobile.client.android.twstock.etf.EtfFilterViewModel
          // Four arguments: the shared handle, the application Context read at construction time,
          // the per-component EtfFilterRepository, and the root MemoryCacheManager.
          return (T) new EtfFilterViewModel(viewModelCImpl.savedStateHandle, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.etfFilterRepositoryProvider.get(), singletonCImpl.memoryCacheManagerProvider.get());

          case 109: // com.yahoo.mobile.client.android.twstock.etf.EtfFilterRepository
          // Needs only the application Context. The DoubleCheck around id 109 keeps one instance
          // per component.
          return (T) new EtfFilterRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 110: // com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsViewModel
          // Seven arguments. Three repositories are cached per component (ids 111, 112 and 101),
          // while NewsListRepository and EtfCategoryRepository are created fresh for every
          // EtfSectionsViewModel.
          return (T) new EtfSectionsViewModel(viewModelCImpl.newlyLaunchedRepositoryProvider.get(), singletonCImpl.portfolioManagerProvider.get(), singletonCImpl.tickerListManagerProvider.get(), viewModelCImpl.communityRepositoryProvider.get(), new NewsListRepository(), viewModelCImpl.themeRepositoryProvider.get(), new EtfCategoryRepository());

          case 111: // com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedRepository
          return (T) new NewlyLaunchedRepository();

          case 112: // com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeRepository
          return (T) new ThemeRepository();

          case 113: // com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedListViewModel
          // Shares the per-component NewlyLaunchedRepository with EtfSectionsViewModel, so both
          // see the same repository when built from one component.
          return (T) new NewlyLaunchedListViewModel(singletonCImpl.quoteServiceProvider.get(), viewModelCImpl.newlyLaunchedRepositoryProvider.get(), singletonCImpl.tickerListManagerProvider.get(), singletonCImpl.portfolioManagerProvider.get());

          case 114: // com.yahoo.mobile.client.android.twstock.rankings.RankingViewModel
          return (T) new RankingViewModel();

          // The AssertionError carries the offending id and is thrown only when get() runs, never
          // while initialize wires the providers.
          default: throw new AssertionError(id);
        }
      }
    }

    /**
     * Each value must be the exact fully qualified name of its class, because LazyClassKeyMap
     * matches its Class keys against these strings. The annotation marks the strings as class
     * names so shrinking tools rewrite them together with the classes they name. This holder and
     * ActivityViewModelClassNames list the same 36 names and must stay in step.
     */
    @IdentifierNameString
    private static final class ViewModelClassNames {
      static String qspCommunityViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityViewModel";

      static String qspBullBearViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearViewModel";

      /**
       * Used only by getHiltViewModelAssistedMap, like the intl overview, river and ticks names,
       * because the ViewModel needs a symbol at creation.
       */
      static String voteHistoryViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.community.VoteHistoryViewModel";

      static String debugSettingsLocalQuoteAlertScreenViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsLocalQuoteAlertScreenViewModel";

      static String symbolPkSelectViewModelName = "com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectViewModel";

      static String symbolPKHistoryViewModelName = "com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPKHistoryViewModel";

      static String communityTrendsViewModelName = "com.yahoo.mobile.client.android.twstock.community.CommunityTrendsViewModel";

      static String debugSettingsCgRequestViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsCgRequestViewModel";

      static String debugSettingsPriceVolumeChartViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPriceVolumeChartViewModel";

      static String etfFilterViewModelName = "com.yahoo.mobile.client.android.twstock.etf.EtfFilterViewModel";

      static String etfSectionsViewModelName = "com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsViewModel";

      static String newlyLaunchedListViewModelName = "com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedListViewModel";

      static String rankingViewModelName = "com.yahoo.mobile.client.android.twstock.rankings.RankingViewModel";

      static String newsRefreshIntervalSettingsViewModelName = "com.yahoo.mobile.client.android.twstock.developer.NewsRefreshIntervalSettingsViewModel";

      static String subscriptionViewModelName = "com.yahoo.mobile.client.android.twstock.subscription.SubscriptionViewModel";

      static String calendarNotificationSettingsViewModelName = "com.yahoo.mobile.client.android.twstock.settings.CalendarNotificationSettingsViewModel";

      static String debugSettingsUserProfileViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsUserProfileViewModel";

      static String futureSymbolListViewModelName = "com.yahoo.mobile.client.android.twstock.futureoption.FutureSymbolListViewModel";

      static String settingsViewModelName = "com.yahoo.mobile.client.android.twstock.settings.SettingsViewModel";

      static String quoteAlertSymbolViewModelName = "com.yahoo.mobile.client.android.twstock.settings.QuoteAlertSymbolViewModel";

      static String screenerCreateViewModelName = "com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateViewModel";

      static String qspRiverViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.river.QspRiverViewModel";

      static String qspIntlOverviewViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewViewModel";

      static String qspIndustryChainViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainViewModel";

      static String quoteAlertListViewModelName = "com.yahoo.mobile.client.android.twstock.settings.QuoteAlertListViewModel";

      static String taWebViewViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewViewModel";

      static String debugSettingsEnvironmentSettingsViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsEnvironmentSettingsViewModel";

      static String futureOptionViewModelName = "com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionViewModel";

      static String debugSettingsOptInFeaturesViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsOptInFeaturesViewModel";

      static String debugSettingsQuoteStreamViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsQuoteStreamViewModel";

      static String multiSelectSearchViewModelName = "com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchViewModel";

      static String symbolPkViewModelName = "com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkViewModel";

      static String debugSettingsSharedPreferenceViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsSharedPreferenceViewModel";

      static String qspTicksViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.ticks.QspTicksViewModel";

      static String debugSettingsPortfolioManagerViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPortfolioManagerViewModel";

      static String optionTableViewModelName = "com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableViewModel";
    }
  }

  /**
   * Outlives configuration changes of one activity. It owns only the retained lifecycle, created
   * lazily, and hands out activity builders that carry it as an ancestor.
   */
  private static final class ActivityRetainedCImpl extends JalnoRelApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes getActivityRetainedLifecycle return one lifecycle object for the whole
      // life of this component. A bare switching provider would hand each caller a new one.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder per call. Each activity instance built from it shares this retained
      // component and so its lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-dispatch pattern as the other switching providers, but with a single binding: id 0
     * is its only case.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Obtains the lifecycle from the library's lifecycle module factory. It is called at
          // most once per retained component because of the DoubleCheck wrapper.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component for a service, placed directly under the root. Its only injector targets
   * DispatcherFCMService; the service argument is checked by the builder but not stored.
   */
  private static final class ServiceCImpl extends JalnoRelApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @CanIgnoreReturnValue
    private DispatcherFCMService injectDispatcherFCMService2(DispatcherFCMService instance) {
      // Receives the app-wide QuoteAlertManager. The service therefore works on the same alert
      // state that activities and fragments reach through their injectors.
      DispatcherFCMService_MembersInjector.injectQuoteAlertManager(instance, singletonCImpl.quoteAlertManagerProvider.get());
      return instance;
    }

    @Override
    public void injectDispatcherFCMService(DispatcherFCMService dispatcherFCMService) {
      injectDispatcherFCMService2(dispatcherFCMService);
    }
  }

  /**
   * Per-activity component. It builds the ViewModel factory machinery, creates child builders for
   * fragments and views, and sets singleton fields on three activity types.
   */
  private static final class ActivityCImpl extends JalnoRelApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Makes a new InternalFactoryFactory on every call from a freshly built key map and a new,
      // unconfigured ViewModelCBuilder. That builder needs a SavedStateHandle and a
      // ViewModelLifecycle before its build() succeeds.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // 36 keys: the 32 plain ViewModels from ViewModelCImpl.getHiltViewModelMap plus the 4
      // assisted ones from getHiltViewModelAssistedMap. A ViewModel added here also needs a name
      // in both class-name holders and an entry in exactly one of those two maps, or the lookup by
      // class has no way to build it. The Boolean values come from each ViewModel's KeyModule and
      // are passed through unchanged. Like every ImmutableMap built here, a repeated name makes
      // build() throw.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(36).put(ActivityViewModelClassNames.calendarNotificationSettingsViewModelName, CalendarNotificationSettingsViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.debugSettingsEnvironmentSettingsViewModelName, DebugSettingsEnvironmentSettingsViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.debugSettingsLocalQuoteAlertScreenViewModelName, DebugSettingsLocalQuoteAlertScreenViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.debugSettingsOptInFeaturesViewModelName, DebugSettingsOptInFeaturesViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.debugSettingsPortfolioManagerViewModelName, DebugSettingsPortfolioManagerViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.debugSettingsQuoteStreamViewModelName, DebugSettingsQuoteStreamViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.debugSettingsSharedPreferenceViewModelName, DebugSettingsSharedPreferenceViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.debugSettingsUserProfileViewModelName, DebugSettingsUserProfileViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.futureOptionViewModelName, FutureOptionViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.futureSymbolListViewModelName, FutureSymbolListViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.multiSelectSearchViewModelName, MultiSelectSearchViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.newsRefreshIntervalSettingsViewModelName, NewsRefreshIntervalSettingsViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.optionTableViewModelName, OptionTableViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.qspIndustryChainViewModelName, QspIndustryChainViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.qspIntlOverviewViewModelName, QspIntlOverviewViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.qspRiverViewModelName, QspRiverViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.qspTicksViewModelName, QspTicksViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.quoteAlertListViewModelName, QuoteAlertListViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.quoteAlertSymbolViewModelName, QuoteAlertSymbolViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.screenerCreateViewModelName, ScreenerCreateViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.settingsViewModelName, SettingsViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.subscriptionViewModelName, SubscriptionViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.symbolPkSelectViewModelName, SymbolPkSelectViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.symbolPkViewModelName, SymbolPkViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.taWebViewViewModelName, TaWebViewViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.qspCommunityViewModelName, QspCommunityViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.qspBullBearViewModelName, QspBullBearViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.voteHistoryViewModelName, VoteHistoryViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.symbolPKHistoryViewModelName, SymbolPKHistoryViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.communityTrendsViewModelName, CommunityTrendsViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.debugSettingsCgRequestViewModelName, DebugSettingsCgRequestViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.debugSettingsPriceVolumeChartViewModelName, DebugSettingsPriceVolumeChartViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.etfFilterViewModelName, EtfFilterViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.etfSectionsViewModelName, EtfSectionsViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.newlyLaunchedListViewModelName, NewlyLaunchedListViewModel_HiltModules.KeyModule.provide()).put(ActivityViewModelClassNames.rankingViewModelName, RankingViewModel_HiltModules.KeyModule.provide()).build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Same ancestors as the builder inside getHiltInternalFactoryFactory. Each call returns a
      // separate unconfigured builder.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this activity component down, so fragment components can delegate ViewModel lookups
      // back to it.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Views built under the activity directly, not under a fragment, get their component from
      // here.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @CanIgnoreReturnValue
    private MainActivityV2 injectMainActivityV22(MainActivityV2 instance) {
      // Same QuoteAlertManager instance as the application object and the fragments receive,
      // because the root provider caches it.
      MainActivityV2_MembersInjector.injectQuoteAlertManager(instance, singletonCImpl.quoteAlertManagerProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private QuoteAlertActivity injectQuoteAlertActivity2(QuoteAlertActivity instance) {
      // The Tracker is the root singleton that also backs QspIndustryChainFragment and
      // QspCommunityFragment.
      QuoteAlertActivity_MembersInjector.injectTracker(instance, singletonCImpl.trackerProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private TaWebViewActivity injectTaWebViewActivity2(TaWebViewActivity instance) {
      // The activity gets the root StockPreferenceManager directly. Its TaWebViewViewModel instead
      // gets QuoteService through ViewModel case 7.
      TaWebViewActivity_MembersInjector.injectPreferenceManager(instance, singletonCImpl.preferenceManagerProvider.get());
      return instance;
    }

    /**
     * The empty injectors below have no members to set. They exist because
     * JalnoRelApplication_HiltComponents.ActivityC declares them.
     */
    @Override
    public void injectDeveloperSettingsActivity(DeveloperSettingsActivity developerSettingsActivity) {
    }

    @Override
    public void injectScreenerCreateActivity(ScreenerCreateActivity screenerCreateActivity) {
    }

    @Override
    public void injectSubscriptionActivity(SubscriptionActivity subscriptionActivity) {
    }

    @Override
    public void injectStockArticleActivity(StockArticleActivity stockArticleActivity) {
    }

    @Override
    public void injectFutureSymbolListActivity(FutureSymbolListActivity futureSymbolListActivity) {
    }

    @Override
    public void injectVipTutorialActivity(VipTutorialActivity vipTutorialActivity) {
    }

    @Override
    public void injectMainActivityV2(MainActivityV2 mainActivityV2) {
      // Forwards to the private helper, which performs the single field assignment.
      injectMainActivityV22(mainActivityV2);
    }

    @Override
    public void injectIntlTendencyActivity(IntlTendencyActivity intlTendencyActivity) {
    }

    @Override
    public void injectSearchActivity(SearchActivity searchActivity) {
    }

    @Override
    public void injectMultiSelectSearchActivity(
        MultiSelectSearchActivity multiSelectSearchActivity) {
    }

    @Override
    public void injectLandscapeBaseActivity(LandscapeBaseActivity landscapeBaseActivity) {
    }

    @Override
    public void injectSymbolPkActivity(SymbolPkActivity symbolPkActivity) {
    }

    @Override
    public void injectSymbolPkSelectActivity(SymbolPkSelectActivity symbolPkSelectActivity) {
    }

    @Override
    public void injectSymbolPkHistoryActivity(SymbolPkHistoryActivity symbolPkHistoryActivity) {
    }

    @Override
    public void injectHoldingsActivity(HoldingsActivity holdingsActivity) {
    }

    @Override
    public void injectOptionTableActivity(OptionTableActivity optionTableActivity) {
    }

    @Override
    public void injectTaWebViewActivity(TaWebViewActivity taWebViewActivity) {
      injectTaWebViewActivity2(taWebViewActivity);
    }

    @Override
    public void injectQuoteAlertActivity(QuoteAlertActivity quoteAlertActivity) {
      injectQuoteAlertActivity2(quoteAlertActivity);
    }

    @Override
    public void injectQspActivity(QspActivity qspActivity) {
    }

    /**
     * Same 36 names as ViewModelCImpl.ViewModelClassNames, used for the keys map of this activity.
     * A name spelled differently in one holder breaks matching between the keys map and the
     * provider maps.
     */
    @IdentifierNameString
    private static final class ActivityViewModelClassNames {
      static String qspCommunityViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityViewModel";

      static String qspBullBearViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearViewModel";

      static String voteHistoryViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.community.VoteHistoryViewModel";

      static String debugSettingsSharedPreferenceViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsSharedPreferenceViewModel";

      static String multiSelectSearchViewModelName = "com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchViewModel";

      static String subscriptionViewModelName = "com.yahoo.mobile.client.android.twstock.subscription.SubscriptionViewModel";

      static String optionTableViewModelName = "com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableViewModel";

      static String quoteAlertSymbolViewModelName = "com.yahoo.mobile.client.android.twstock.settings.QuoteAlertSymbolViewModel";

      static String settingsViewModelName = "com.yahoo.mobile.client.android.twstock.settings.SettingsViewModel";

      static String debugSettingsQuoteStreamViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsQuoteStreamViewModel";

      static String taWebViewViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewViewModel";

      static String futureOptionViewModelName = "com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionViewModel";

      static String quoteAlertListViewModelName = "com.yahoo.mobile.client.android.twstock.settings.QuoteAlertListViewModel";

      static String debugSettingsUserProfileViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsUserProfileViewModel";

      static String debugSettingsPortfolioManagerViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPortfolioManagerViewModel";

      static String qspTicksViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.ticks.QspTicksViewModel";

      static String calendarNotificationSettingsViewModelName = "com.yahoo.mobile.client.android.twstock.settings.CalendarNotificationSettingsViewModel";

      static String debugSettingsOptInFeaturesViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsOptInFeaturesViewModel";

      static String debugSettingsLocalQuoteAlertScreenViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsLocalQuoteAlertScreenViewModel";

      static String qspIntlOverviewViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewViewModel";

      static String futureSymbolListViewModelName = "com.yahoo.mobile.client.android.twstock.futureoption.FutureSymbolListViewModel";

      static String newsRefreshIntervalSettingsViewModelName = "com.yahoo.mobile.client.android.twstock.developer.NewsRefreshIntervalSettingsViewModel";

      static String qspIndustryChainViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainViewModel";

      static String debugSettingsEnvironmentSettingsViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsEnvironmentSettingsViewModel";

      static String screenerCreateViewModelName = "com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateViewModel";

      static String symbolPkViewModelName = "com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkViewModel";

      static String qspRiverViewModelName = "com.yahoo.mobile.client.android.twstock.qsp.river.QspRiverViewModel";

      static String symbolPkSelectViewModelName = "com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectViewModel";

      static String symbolPKHistoryViewModelName = "com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPKHistoryViewModel";

      static String communityTrendsViewModelName = "com.yahoo.mobile.client.android.twstock.community.CommunityTrendsViewModel";

      static String debugSettingsCgRequestViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsCgRequestViewModel";

      static String debugSettingsPriceVolumeChartViewModelName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPriceVolumeChartViewModel";

      static String etfFilterViewModelName = "com.yahoo.mobile.client.android.twstock.etf.EtfFilterViewModel";

      static String etfSectionsViewModelName = "com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsViewModel";

      static String newlyLaunchedListViewModelName = "com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedListViewModel";

      static String rankingViewModelName = "com.yahoo.mobile.client.android.twstock.rankings.RankingViewModel";
    }
  }

  /**
   * Root of the tree and owner of every app-wide object. It has seventeen providers, all
   * DoubleCheck-wrapped, so each binding is created on first get() and reused for as long as this
   * instance lives. It also hands out builders for retained and service components and sets fields
   * on the application object.
   */
  private static final class SingletonCImpl extends JalnoRelApplication_HiltComponents.SingletonC {
    /**
     * Module objects passed in by Builder.build. SwitchingProvider reads them through
     * singletonCImpl when each binding is first resolved, not at construction.
     */
    private final ApplicationContextModule applicationContextModule;

    private final NetworkModule networkModule;

    private final DatabaseModule databaseModule;

    private final ManagerModule managerModule;

    /**
     * Handed to every provider and child builder, so all of them resolve against this one root.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * The most widely used binding. Its instance reaches the application object, MainActivityV2,
     * QspMainFragment, SettingsFragment, DispatcherFCMService and ViewModel cases 1, 17, 33 and
     * 34.
     */
    private Provider<QuoteAlertManager> quoteAlertManagerProvider;

    private Provider<StockCanvassManager> canvassManagerProvider;

    private Provider<StockPreferenceManager> preferenceManagerProvider;

    private Provider<Tracker> trackerProvider;

    private Provider<TickerListManager> tickerListManagerProvider;

    private Provider<AccountHelper> accountHelperProvider;

    private Provider<PortfolioManager> portfolioManagerProvider;

    /**
     * Used by several repositories in the ViewModel component, so a single ApiClient backs
     * CoViewTicker, SymbolPk, FutureOption, Community, BullBear and Subscription repositories.
     */
    private Provider<ApiClient> apiClientProvider;

    private Provider<QuoteService> quoteServiceProvider;

    private Provider<SearchHistoryDao> searchHistoryDaoProvider;

    private Provider<StockConfigManager> configManagerProvider;

    private Provider<ScreenerCriteriaManager> screenerCriteriaManagerProvider;

    private Provider<BillingClientManager> billingClientManagerProvider;

    private Provider<SubscriptionManager> subscriptionManagerProvider;

    private Provider<EmbraceHelper> embraceHelperProvider;

    private Provider<SymbolPKHistoryDao> symbolPkHistoryDaoProvider;

    private Provider<MemoryCacheManager> memoryCacheManagerProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        NetworkModule networkModuleParam, DatabaseModule databaseModuleParam,
        ManagerModule managerModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.networkModule = networkModuleParam;
      this.databaseModule = databaseModuleParam;
      this.managerModule = managerModuleParam;
      // Runs after the four module fields are stored. initialize only creates provider objects, so
      // the modules just need to be in place before any get() runs.
      initialize(applicationContextModuleParam, networkModuleParam, databaseModuleParam, managerModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final NetworkModule networkModuleParam, final DatabaseModule databaseModuleParam,
        final ManagerModule managerModuleParam) {
      // Ids 0 to 16 must stay paired with the cases in SwitchingProvider.get below. Because
      // resolution happens in get(), the order of these assignments does not decide creation
      // order.
      this.quoteAlertManagerProvider = DoubleCheck.provider(new SwitchingProvider<QuoteAlertManager>(singletonCImpl, 0));
      this.canvassManagerProvider = DoubleCheck.provider(new SwitchingProvider<StockCanvassManager>(singletonCImpl, 1));
      this.preferenceManagerProvider = DoubleCheck.provider(new SwitchingProvider<StockPreferenceManager>(singletonCImpl, 2));
      this.trackerProvider = DoubleCheck.provider(new SwitchingProvider<Tracker>(singletonCImpl, 3));
      this.tickerListManagerProvider = DoubleCheck.provider(new SwitchingProvider<TickerListManager>(singletonCImpl, 4));
      this.accountHelperProvider = DoubleCheck.provider(new SwitchingProvider<AccountHelper>(singletonCImpl, 5));
      this.portfolioManagerProvider = DoubleCheck.provider(new SwitchingProvider<PortfolioManager>(singletonCImpl, 6));
      // The only binding drawn from NetworkModule, created once here on first use.
      this.apiClientProvider = DoubleCheck.provider(new SwitchingProvider<ApiClient>(singletonCImpl, 7));
      this.quoteServiceProvider = DoubleCheck.provider(new SwitchingProvider<QuoteService>(singletonCImpl, 8));
      this.searchHistoryDaoProvider = DoubleCheck.provider(new SwitchingProvider<SearchHistoryDao>(singletonCImpl, 9));
      this.configManagerProvider = DoubleCheck.provider(new SwitchingProvider<StockConfigManager>(singletonCImpl, 10));
      this.screenerCriteriaManagerProvider = DoubleCheck.provider(new SwitchingProvider<ScreenerCriteriaManager>(singletonCImpl, 11));
      this.billingClientManagerProvider = DoubleCheck.provider(new SwitchingProvider<BillingClientManager>(singletonCImpl, 12));
      this.subscriptionManagerProvider = DoubleCheck.provider(new SwitchingProvider<SubscriptionManager>(singletonCImpl, 13));
      this.embraceHelperProvider = DoubleCheck.provider(new SwitchingProvider<EmbraceHelper>(singletonCImpl, 14));
      this.symbolPkHistoryDaoProvider = DoubleCheck.provider(new SwitchingProvider<SymbolPKHistoryDao>(singletonCImpl, 15));
      this.memoryCacheManagerProvider = DoubleCheck.provider(new SwitchingProvider<MemoryCacheManager>(singletonCImpl, 16));
    }

    @CanIgnoreReturnValue
    private JalnoRelApplication injectJalnoRelApplication2(JalnoRelApplication instance) {
      // Injecting JalnoRelApplication calls get() on QuoteAlertManager and StockCanvassManager, so
      // both are created at that moment rather than on later first use.
      JalnoRelApplication_MembersInjector.injectQuoteAlertManager(instance, quoteAlertManagerProvider.get());
      JalnoRelApplication_MembersInjector.injectCanvassManager(instance, canvassManagerProvider.get());
      return instance;
    }

    @Override
    public void injectJalnoRelApplication(JalnoRelApplication jalnoRelApplication) {
      // Public entry declared by SingletonC, forwarding to the helper that reads the two
      // providers.
      injectJalnoRelApplication2(jalnoRelApplication);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // No Boolean is contributed to this set. ImmutableSet.of() returns Guava's shared empty set,
      // so each call allocates nothing.
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder tied to this root; callers must supply a
      // SavedStateHandleHolder before build().
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Each call returns a new builder; a Service must be set before build() succeeds.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Dispatches by id to the module factory methods and never caches. It relies on the
     * DoubleCheck each instance is wrapped in for once-only creation.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager 
          // Cases 0 and 1 are the only root bindings that need the application Context. They read
          // it from applicationContextModule at creation time.
          return (T) ManagerModule_ProvideQuoteAlertManagerFactory.provideQuoteAlertManager(singletonCImpl.managerModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager 
          return (T) ManagerModule_ProvideCanvassManagerFactory.provideCanvassManager(singletonCImpl.managerModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager 
          return (T) ManagerModule_ProvidePreferenceManagerFactory.providePreferenceManager(singletonCImpl.managerModule);

          case 3: // com.yahoo.mobile.client.android.twstock.tracking.Tracker 
          return (T) ManagerModule_ProvideTrackerFactory.provideTracker(singletonCImpl.managerModule);

          case 4: // com.yahoo.mobile.client.android.twstock.manager.TickerListManager 
          // TickerListManager and SearchHistoryDao (case 9) come from DatabaseModule, while
          // SymbolPKHistoryDao (case 15) comes from ManagerModule, so swapping DatabaseModule does
          // not affect that DAO.
          return (T) DatabaseModule_ProvideTickerListManagerFactory.provideTickerListManager(singletonCImpl.databaseModule);

          case 5: // com.yahoo.mobile.client.android.twstock.account.AccountHelper 
          return (T) ManagerModule_ProvideAccountHelperFactory.provideAccountHelper(singletonCImpl.managerModule);

          case 6: // com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager 
          return (T) ManagerModule_ProvidePortfolioManagerFactory.providePortfolioManager(singletonCImpl.managerModule);

          case 7: // com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient 
          return (T) NetworkModule_ProvideApiClientFactory.provideApiClient(singletonCImpl.networkModule);

          case 8: // com.yahoo.mobile.client.android.twstock.quote.QuoteService 
          return (T) ManagerModule_ProvideQuoteServiceFactory.provideQuoteService(singletonCImpl.managerModule);

          case 9: // com.yahoo.mobile.client.android.twstock.database.SearchHistoryDao 
          return (T) DatabaseModule_ProvideSearchHistoryDaoFactory.provideSearchHistoryDao(singletonCImpl.databaseModule);

          case 10: // com.yahoo.mobile.client.android.twstock.manager.StockConfigManager 
          return (T) ManagerModule_ProvideConfigManagerFactory.provideConfigManager(singletonCImpl.managerModule);

          case 11: // com.yahoo.mobile.client.android.twstock.screener.ScreenerCriteriaManager 
          return (T) ManagerModule_ProvideScreenerCriteriaManagerFactory.provideScreenerCriteriaManager(singletonCImpl.managerModule);

          case 12: // com.yahoo.mobile.client.android.twstock.subscription.BillingClientManager 
          return (T) ManagerModule_ProvideBillingClientManagerFactory.provideBillingClientManager(singletonCImpl.managerModule);

          case 13: // com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager 
          return (T) ManagerModule_ProvideSubscriptionManagerFactory.provideSubscriptionManager(singletonCImpl.managerModule);

          case 14: // com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper 
          return (T) ManagerModule_ProvideEmbraceHelperFactory.provideEmbraceHelper(singletonCImpl.managerModule);

          case 15: // com.yahoo.mobile.client.android.twstock.database.SymbolPKHistoryDao 
          return (T) ManagerModule_ProvideSymbolPkHistoryDaoFactory.provideSymbolPkHistoryDao(singletonCImpl.managerModule);

          case 16: // com.yahoo.mobile.client.android.twstock.manager.MemoryCacheManager
          return (T) ManagerModule_ProvideMemoryCacheManagerFactory.provideMemoryCacheManager(singletonCImpl.managerModule);

          // Reached only for an id with no case. It throws AssertionError carrying that id when
          // get() is called.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
