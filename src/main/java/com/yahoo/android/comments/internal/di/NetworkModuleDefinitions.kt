/*
 * Registers the networking singletons: a Retrofit.Builder, the SSOApi built on top of it, and
 * ApiService.
 */
package com.yahoo.android.comments.internal.di

import android.content.Context
import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.internal.api.SSOApi
import com.yahoo.android.comments.internal.extension.isDebuggable
import com.yahoo.android.comments.internal.service.ApiService
import org.koin.core.module.Module
import retrofit2.Retrofit

internal class NetworkModuleDefinitions(
    private val applicationContext: Context,
    private val initConfig: InitConfig
) : (Module) -> Unit {

    override fun invoke(module: Module) {
        // The debuggable flag is read once from the application context here, outside the lazy
        // definitions, and captured for the Retrofit builder's OkHttp client.
        val debuggable = applicationContext.isDebuggable()
        with(module) {
            // Calling the definition with () runs its invoke operator, the same as the explicit
            // .invoke used for the other bindings.
            single<Retrofit.Builder> {
                RetrofitBuilderDefinition(
                    initConfig,
                    debuggable
                )(
                    this,
                    it
                )
            }
            single<SSOApi> { SSOApiDefinition(initConfig).invoke(this, it) }
            single<ApiService> { ApiServiceDefinition.invoke(this, it) }
        }
    }
}
