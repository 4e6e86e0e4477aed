/*
 * Produces a Retrofit.Builder set up with Gson conversion, a coroutine call adapter and the SDK's
 * OkHttp client, and leaves the base URL for each API definition to set.
 */
package com.yahoo.android.comments.internal.di

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.yahoo.android.comments.api.config.InitConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class RetrofitBuilderDefinition(
    private val initConfig: InitConfig,
    private val isDebuggable: Boolean
) : (Scope, DefinitionParameters) -> Retrofit.Builder {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit.Builder {
        // The client comes from KoinApplicationProvider, built from the config and the debuggable
        // flag, and is created once because this builder is bound as a single.
        val okHttpClient = KoinApplicationProvider.createOkHttpClient(initConfig, isDebuggable)
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(okHttpClient)
    }
}
