/*
 * Supplies Hilt's SingletonComponent with the app's managers, helpers, tracking and data-access
 * objects. Most providers return an existing object unchanged, so injected users and direct
 * references share one instance. Only StockCanvassManager, QuoteAlertManager and the PK history
 * DAO are constructed here. @Singleton makes Hilt call each provider at most once per application
 * component and reuse the result, so the Room database below is built only once.
 */
package com.yahoo.mobile.client.android.twstock.di

import android.content.Context
import androidx.room.Room
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.database.PKHistoryDatabase
import com.yahoo.mobile.client.android.twstock.database.SymbolPKHistoryDao
import com.yahoo.mobile.client.android.twstock.manager.MemoryCacheManager
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.screener.ScreenerCriteriaManager
import com.yahoo.mobile.client.android.twstock.subscription.BillingClientManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
internal class ManagerModule {

    /**
     * Returns AccountHelper itself, so nothing is created. The same holds for every provider below
     * that returns a bare type name.
     */
    @Provides
    @Singleton
    fun provideAccountHelper(): AccountHelper {
        return AccountHelper
    }

    @Provides
    @Singleton
    fun provideBillingClientManager(): BillingClientManager {
        return BillingClientManager
    }

    @Provides
    @Singleton
    fun provideCanvassManager(@ApplicationContext context: Context): StockCanvassManager {
        return StockCanvassManager(context)
    }

    @Provides
    @Singleton
    fun provideConfigManager(): StockConfigManager {
        return StockConfigManager
    }

    @Provides
    @Singleton
    fun provideEmbraceHelper(): EmbraceHelper {
        return EmbraceHelper
    }

    @Provides
    @Singleton
    fun provideMemoryCacheManager(): MemoryCacheManager {
        return MemoryCacheManager
    }

    @Provides
    @Singleton
    fun providePortfolioManager(): PortfolioManager {
        return PortfolioManager
    }

    @Provides
    @Singleton
    fun providePreferenceManager(): StockPreferenceManager {
        return StockPreferenceManager
    }

    @Provides
    @Singleton
    fun provideQuoteAlertManager(@ApplicationContext context: Context): QuoteAlertManager {
        return QuoteAlertManager(context)
    }

    /**
     * Returns whatever QuoteManager.service yields at first injection, and Hilt caches that result
     * for all later requests.
     */
    @Provides
    @Singleton
    fun provideQuoteService(): QuoteService {
        return QuoteManager.service
    }

    @Provides
    @Singleton
    fun provideScreenerCriteriaManager(): ScreenerCriteriaManager {
        return ScreenerCriteriaManager
    }

    @Provides
    @Singleton
    fun provideSubscriptionManager(): SubscriptionManager {
        return SubscriptionManager
    }

    @Provides
    @Singleton
    fun provideSymbolPkHistoryDao(): SymbolPKHistoryDao {
        return Room.databaseBuilder(
            ContextRegistry.getApplicationContext(),
            PKHistoryDatabase::class.java, "db-pk-history"
        ).build().pkHistoryDao()
    }

    @Provides
    @Singleton
    fun provideTracker(): Tracker {
        return Tracker
    }

}
