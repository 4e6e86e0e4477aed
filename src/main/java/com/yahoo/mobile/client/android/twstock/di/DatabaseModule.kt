/*
 * Registers two data-layer bindings in Hilt's application-wide SingletonComponent. Neither
 * provider builds anything: each returns an instance that already exists, either the historyDao
 * property of DatabaseHelper or the TickerListManager object itself.
 */
package com.yahoo.mobile.client.android.twstock.di

import com.yahoo.mobile.client.android.twstock.database.DatabaseHelper
import com.yahoo.mobile.client.android.twstock.database.SearchHistoryDao
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DatabaseModule {

    @Provides
    @Singleton
    fun provideSearchHistoryDao(): SearchHistoryDao {
        return DatabaseHelper.historyDao
    }

    @Provides
    @Singleton
    fun provideTickerListManager(): TickerListManager {
        return TickerListManager
    }

}
