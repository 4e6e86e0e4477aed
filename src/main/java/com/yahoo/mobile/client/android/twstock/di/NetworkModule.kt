/*
 * Registers ApiClient in Hilt's SingletonComponent by returning the existing ApiClient instance
 * unchanged, so classes can inject it.
 */
package com.yahoo.mobile.client.android.twstock.di

import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    @Provides
    @Singleton
    fun provideApiClient(): ApiClient {
        return ApiClient
    }

}
