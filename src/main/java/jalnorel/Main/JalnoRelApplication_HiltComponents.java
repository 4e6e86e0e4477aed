/*
 * Declares the application's Hilt component tree as nested Dagger components and subcomponents,
 * with SingletonC at the root. Parent-child links are not written on the components themselves.
 * They go through small modules whose only content is a subcomponents entry: SingletonC installs
 * the retained and service links, ActivityRetainedC the activity and view-model links, ActivityC
 * the fragment and view links, and FragmentC the view-with-fragment link. Each component
 * implements injector interfaces, so an Android class can cast it and inject itself. It also
 * implements entry points that Hilt's component managers use to reach child builders.
 */
package jalnorel.Main;

import com.yahoo.mobile.client.android.twstock.community.CommunityTrendsFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.etf.EtfFilterFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedListFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.community.CommunityTrendsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsCgRequestViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPriceVolumeChartViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.etf.EtfFilterViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedListViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.rankings.RankingViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.community.VoteHistoryViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.LandscapeBaseActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.MainActivityV2_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.VipTutorialActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.article.StockArticleActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsEnvironmentSettingsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsLocalQuoteAlertScreenViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsOptInFeaturesViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsPortfolioManagerViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsQuoteStreamViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsSharedPreferenceViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DebugSettingsUserProfileViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.developer.DeveloperSettingsActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.developer.NewsRefreshIntervalSettingsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.di.DatabaseModule;
import com.yahoo.mobile.client.android.twstock.di.ManagerModule;
import com.yahoo.mobile.client.android.twstock.di.NetworkModule;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureSymbolListActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.futureoption.FutureSymbolListViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.notification.DispatcherFCMService_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.portfolio.lot.HoldingsActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.overview.IntlTendencyActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspOverviewFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.qsp.river.QspRiverViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.qsp.ticks.QspTicksViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.search.SearchActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.settings.CalendarNotificationSettingsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertListViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertSymbolViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.settings.SettingsFragment_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.settings.SettingsViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPKHistoryViewModel_HiltModules;
import com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPkHistoryActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectActivity_GeneratedInjector;
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectViewModel_HiltModules;

import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import java.util.Map;

import javax.inject.Singleton;

/**
 * Holder class only: Dagger reads its nested types, and the
 * DaggerJalnoRelApplication_HiltComponents_SingletonC builder that JalnoRelBaseApplication calls
 * is Dagger's implementation of SingletonC.
 */
public final class JalnoRelApplication_HiltComponents {
  /**
   * Private so the holder is never instantiated; every member is a static nested type.
   */
  private JalnoRelApplication_HiltComponents() {
  }

  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  @DisableInstallInCheck
  interface ViewWithFragmentModule {
  }

  /**
   * ActivityC installs this, which makes FragmentC a child of the activity component: fragment
   * bindings can depend on activity-scoped ones, but not the reverse.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  @DisableInstallInCheck
  interface FragmentModule {
  }

  /**
   * ActivityC also installs this, so ViewC is a sibling of FragmentC and cannot see fragment
   * bindings; views inside a fragment go through ViewWithFragmentC instead.
   */
  @Module(
      subcomponents = ViewC.class
  )
  @DisableInstallInCheck
  interface ViewModule {
  }

  /**
   * ActivityRetainedC installs this, not ActivityC, so each ViewModelC sits under the retained
   * component. Its view models can therefore outlive an activity instance across configuration
   * changes, and they never see activity-scoped bindings.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  @DisableInstallInCheck
  interface ViewModelModule {
  }

  /**
   * ActivityRetainedC installs this, so each ActivityC is a child of a retained component that
   * outlives the activity instances created under it.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  @DisableInstallInCheck
  interface ActivityModule {
  }

  /**
   * SingletonC installs this, which makes ActivityRetainedC the top of the per-activity branch.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  @DisableInstallInCheck
  interface ActivityRetainedModule {
  }

  /**
   * SingletonC installs this, so ServiceC sees singleton bindings and nothing from the activity
   * branch.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  @DisableInstallInCheck
  interface ServiceModule2 {
  }

  /**
   * Root component with Singleton scope, created once per application by JalnoRelBaseApplication.
   * Bindings from DatabaseModule, ManagerModule and NetworkModule are visible to every
   * subcomponent below. The entry points let Hilt's managers obtain builders for the retained and
   * service components. JalnoRelApplication_GeneratedInjector is what injects the application's
   * fields.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ManagerModule.class,
          NetworkModule.class,
          ActivityRetainedModule.class,
          ServiceModule2.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent,
      JalnoRelApplication_GeneratedInjector {
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
  }

  /**
   * Each *_GeneratedInjector interface adds the inject method that one fragment class calls after
   * casting this component to it. A new injected fragment must be added to this list, or that cast
   * fails at run time. FragmentEntryPoint gives the fragment its default view-model factory. The
   * view-with-fragment builder entry point lets ViewComponentManager create ViewWithFragmentC for
   * views inside the fragment.
   */
  @Subcomponent(
      modules = ViewWithFragmentModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FutureOptionFragment_GeneratedInjector,
      CommunityTrendsFragment_GeneratedInjector, EtfFilterFragment_GeneratedInjector,
      EtfSectionsFragment_GeneratedInjector, NewlyLaunchedListFragment_GeneratedInjector,
      QspCommunityFragment_GeneratedInjector, QspBullBearFragment_GeneratedInjector,
      QspMainFragment_GeneratedInjector, QspIndustryChainFragment_GeneratedInjector,
      QspOverviewFragment_GeneratedInjector, SettingsFragment_GeneratedInjector, FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
  }

  /**
   * View component for views attached directly to an activity; it is a child of ActivityC and adds
   * no injection methods.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
  }

  /**
   * HiltViewModelFactory creates one of these for each view model. Each BindsModule puts one view
   * model's provider into the map, keyed by view-model class, that the factory reads through
   * ViewModelFactoriesEntryPoint. Every view model listed here has a matching KeyModule on
   * ActivityRetainedC, and the two lists must stay in step. The factory consults this map only for
   * classes in the key set, so a view model missing from either list cannot be created through
   * Hilt.
   */
  @Subcomponent(
      modules = {
          CalendarNotificationSettingsViewModel_HiltModules.BindsModule.class,
          CommunityTrendsViewModel_HiltModules.BindsModule.class,
          DebugSettingsCgRequestViewModel_HiltModules.BindsModule.class,
          DebugSettingsEnvironmentSettingsViewModel_HiltModules.BindsModule.class,
          DebugSettingsLocalQuoteAlertScreenViewModel_HiltModules.BindsModule.class,
          DebugSettingsOptInFeaturesViewModel_HiltModules.BindsModule.class,
          DebugSettingsPortfolioManagerViewModel_HiltModules.BindsModule.class,
          DebugSettingsPriceVolumeChartViewModel_HiltModules.BindsModule.class,
          DebugSettingsQuoteStreamViewModel_HiltModules.BindsModule.class,
          DebugSettingsSharedPreferenceViewModel_HiltModules.BindsModule.class,
          DebugSettingsUserProfileViewModel_HiltModules.BindsModule.class,
          EtfFilterViewModel_HiltModules.BindsModule.class,
          EtfSectionsViewModel_HiltModules.BindsModule.class,
          FutureOptionViewModel_HiltModules.BindsModule.class,
          FutureSymbolListViewModel_HiltModules.BindsModule.class,
          NewlyLaunchedListViewModel_HiltModules.BindsModule.class,
          RankingViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          MultiSelectSearchViewModel_HiltModules.BindsModule.class,
          NewsRefreshIntervalSettingsViewModel_HiltModules.BindsModule.class,
          OptionTableViewModel_HiltModules.BindsModule.class,
          QspBullBearViewModel_HiltModules.BindsModule.class,
          QspCommunityViewModel_HiltModules.BindsModule.class,
          QspIndustryChainViewModel_HiltModules.BindsModule.class,
          QspIntlOverviewViewModel_HiltModules.BindsModule.class,
          QspRiverViewModel_HiltModules.BindsModule.class,
          QspTicksViewModel_HiltModules.BindsModule.class,
          QuoteAlertListViewModel_HiltModules.BindsModule.class,
          QuoteAlertSymbolViewModel_HiltModules.BindsModule.class,
          ScreenerCreateViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SubscriptionViewModel_HiltModules.BindsModule.class,
          SymbolPkSelectViewModel_HiltModules.BindsModule.class,
          SymbolPKHistoryViewModel_HiltModules.BindsModule.class,
          SymbolPkViewModel_HiltModules.BindsModule.class,
          TaWebViewViewModel_HiltModules.BindsModule.class,
          VoteHistoryViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
  }

  /**
   * Each injector interface lets one activity class cast this component and inject itself.
   * FragmentModule and ViewModule hang FragmentC and ViewC below it, and the two builder entry
   * points are how FragmentComponentManager and ViewComponentManager reach those children.
   * ActivityEntryPoint and the activity creator entry point feed the default view-model factory.
   * HiltWrapper_ActivityModule binds the activity instance.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentModule.class,
          ViewModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements LandscapeBaseActivity_GeneratedInjector,
      MainActivityV2_GeneratedInjector, VipTutorialActivity_GeneratedInjector,
      StockArticleActivity_GeneratedInjector, DeveloperSettingsActivity_GeneratedInjector,
      FutureSymbolListActivity_GeneratedInjector, OptionTableActivity_GeneratedInjector,
      HoldingsActivity_GeneratedInjector, QspActivity_GeneratedInjector,
      IntlTendencyActivity_GeneratedInjector, TaWebViewActivity_GeneratedInjector,
      ScreenerCreateActivity_GeneratedInjector, MultiSelectSearchActivity_GeneratedInjector,
      SearchActivity_GeneratedInjector, QuoteAlertActivity_GeneratedInjector,
      SubscriptionActivity_GeneratedInjector, SymbolPkActivity_GeneratedInjector,
      SymbolPkSelectActivity_GeneratedInjector, SymbolPkHistoryActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Reachable here although ViewModelModule is installed on ActivityRetainedC, because a child
    // component can use builders declared by its ancestors. HiltViewModelFactory calls it to build
    // a fresh ViewModelC for each view model it creates.
    @Override
    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    // Returns the view-model keys that the KeyModules on ActivityRetainedC contribute under the
    // @HiltViewModelMap.KeySet qualifier. The factory checks a requested class against these keys
    // before using ViewModelC, and sends any other class to the default factory.
    @Override
    @HiltViewModelMap.KeySet
    public abstract Map getViewModelKeys();
  }

  /**
   * Kept across configuration changes of one activity, so its bindings and children outlive
   * individual ActivityC instances. The KeyModules sit here rather than on ViewModelC because the
   * key set must exist before any ViewModelC does, when an activity or fragment first asks for a
   * view model. The two wrapper modules supply the retained lifecycle and saved-state bindings.
   * ActivityComponentBuilderEntryPoint is how ActivityComponentManager builds ActivityC beneath
   * it.
   */
  @Subcomponent(
      modules = {
          CalendarNotificationSettingsViewModel_HiltModules.KeyModule.class,
          CommunityTrendsViewModel_HiltModules.KeyModule.class,
          DebugSettingsCgRequestViewModel_HiltModules.KeyModule.class,
          DebugSettingsEnvironmentSettingsViewModel_HiltModules.KeyModule.class,
          DebugSettingsLocalQuoteAlertScreenViewModel_HiltModules.KeyModule.class,
          DebugSettingsOptInFeaturesViewModel_HiltModules.KeyModule.class,
          DebugSettingsPortfolioManagerViewModel_HiltModules.KeyModule.class,
          DebugSettingsPriceVolumeChartViewModel_HiltModules.KeyModule.class,
          DebugSettingsQuoteStreamViewModel_HiltModules.KeyModule.class,
          DebugSettingsSharedPreferenceViewModel_HiltModules.KeyModule.class,
          DebugSettingsUserProfileViewModel_HiltModules.KeyModule.class,
          EtfFilterViewModel_HiltModules.KeyModule.class,
          EtfSectionsViewModel_HiltModules.KeyModule.class,
          FutureOptionViewModel_HiltModules.KeyModule.class,
          FutureSymbolListViewModel_HiltModules.KeyModule.class,
          NewlyLaunchedListViewModel_HiltModules.KeyModule.class,
          RankingViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          MultiSelectSearchViewModel_HiltModules.KeyModule.class,
          NewsRefreshIntervalSettingsViewModel_HiltModules.KeyModule.class,
          OptionTableViewModel_HiltModules.KeyModule.class,
          QspBullBearViewModel_HiltModules.KeyModule.class,
          QspCommunityViewModel_HiltModules.KeyModule.class,
          QspIndustryChainViewModel_HiltModules.KeyModule.class,
          QspIntlOverviewViewModel_HiltModules.KeyModule.class,
          QspRiverViewModel_HiltModules.KeyModule.class,
          QspTicksViewModel_HiltModules.KeyModule.class,
          QuoteAlertListViewModel_HiltModules.KeyModule.class,
          QuoteAlertSymbolViewModel_HiltModules.KeyModule.class,
          ScreenerCreateViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SubscriptionViewModel_HiltModules.KeyModule.class,
          SymbolPkSelectViewModel_HiltModules.KeyModule.class,
          SymbolPKHistoryViewModel_HiltModules.KeyModule.class,
          SymbolPkViewModel_HiltModules.KeyModule.class,
          TaWebViewViewModel_HiltModules.KeyModule.class,
          VoteHistoryViewModel_HiltModules.KeyModule.class,
          ActivityModule.class,
          ViewModelModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
  }

  /**
   * Direct child of SingletonC. Its single injector interface lets DispatcherFCMService inject
   * itself, and any other service that needs injection must be added to this list.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements DispatcherFCMService_GeneratedInjector,
      ServiceComponent, GeneratedComponent {
  }
}
