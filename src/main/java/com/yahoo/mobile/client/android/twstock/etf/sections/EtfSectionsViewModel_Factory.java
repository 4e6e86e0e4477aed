/*
 * Builds EtfSectionsViewModel from seven dependencies: NewlyLaunchedRepository, PortfolioManager,
 * TickerListManager, CommunityRepository, NewsListRepository, ThemeRepository and
 * EtfCategoryRepository. The constructor and create() only store providers; get() resolves all
 * seven at call time and hands them to newInstance, the single place this factory calls the view
 * model constructor. Empty scope metadata means this factory caches nothing, so each get() yields
 * a new view model.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import com.yahoo.mobile.client.android.twstock.etf.EtfCategoryRepository;
import com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeRepository;
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository;
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager;
import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class EtfSectionsViewModel_Factory implements Factory<EtfSectionsViewModel> {
  private final Provider<NewlyLaunchedRepository> newlyLaunchedRepositoryProvider;

  private final Provider<PortfolioManager> portfolioManagerProvider;

  private final Provider<TickerListManager> tickerListManagerProvider;

  /**
   * Supplies a CommunityRepository, which the view model receives as its fourth parameter, named
   * trendRepository.
   */
  private final Provider<CommunityRepository> trendRepositoryProvider;

  private final Provider<NewsListRepository> newsListRepositoryProvider;

  private final Provider<ThemeRepository> themeRepositoryProvider;

  private final Provider<EtfCategoryRepository> etfCategoryRepositoryProvider;

  /**
   * The parameter order here fixes the argument order in get(); fields, constructor, create() and
   * newInstance must all stay aligned with the view model constructor.
   */
  public EtfSectionsViewModel_Factory(
      Provider<NewlyLaunchedRepository> newlyLaunchedRepositoryProvider,
      Provider<PortfolioManager> portfolioManagerProvider,
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<CommunityRepository> trendRepositoryProvider,
      Provider<NewsListRepository> newsListRepositoryProvider,
      Provider<ThemeRepository> themeRepositoryProvider,
      Provider<EtfCategoryRepository> etfCategoryRepositoryProvider) {
    this.newlyLaunchedRepositoryProvider = newlyLaunchedRepositoryProvider;
    this.portfolioManagerProvider = portfolioManagerProvider;
    this.tickerListManagerProvider = tickerListManagerProvider;
    this.trendRepositoryProvider = trendRepositoryProvider;
    this.newsListRepositoryProvider = newsListRepositoryProvider;
    this.themeRepositoryProvider = themeRepositoryProvider;
    this.etfCategoryRepositoryProvider = etfCategoryRepositoryProvider;
  }

  @Override
  public EtfSectionsViewModel get() {
    // Each provider is read once per call, in constructor order; a provider that throws aborts
    // construction before the view model exists.
    return newInstance(newlyLaunchedRepositoryProvider.get(), portfolioManagerProvider.get(), tickerListManagerProvider.get(), trendRepositoryProvider.get(), newsListRepositoryProvider.get(), themeRepositoryProvider.get(), etfCategoryRepositoryProvider.get());
  }

  /**
   * Returns a new factory on every call because each one holds its own seven providers; nothing is
   * shared between factories.
   */
  public static EtfSectionsViewModel_Factory create(
      Provider<NewlyLaunchedRepository> newlyLaunchedRepositoryProvider,
      Provider<PortfolioManager> portfolioManagerProvider,
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<CommunityRepository> trendRepositoryProvider,
      Provider<NewsListRepository> newsListRepositoryProvider,
      Provider<ThemeRepository> themeRepositoryProvider,
      Provider<EtfCategoryRepository> etfCategoryRepositoryProvider) {
    return new EtfSectionsViewModel_Factory(newlyLaunchedRepositoryProvider, portfolioManagerProvider, tickerListManagerProvider, trendRepositoryProvider, newsListRepositoryProvider, themeRepositoryProvider, etfCategoryRepositoryProvider);
  }

  /**
   * Takes already-resolved instances, so a caller holding real objects can build the view model
   * without Provider wrappers; no null checks are done here.
   */
  public static EtfSectionsViewModel newInstance(NewlyLaunchedRepository newlyLaunchedRepository,
      PortfolioManager portfolioManager, TickerListManager tickerListManager,
      CommunityRepository trendRepository, NewsListRepository newsListRepository,
      ThemeRepository themeRepository, EtfCategoryRepository etfCategoryRepository) {
    return new EtfSectionsViewModel(newlyLaunchedRepository, portfolioManager, tickerListManager, trendRepository, newsListRepository, themeRepository, etfCategoryRepository);
  }
}
