/*
 * Registers the SDK's core bindings into a Koin module, each as a single, so it is built lazily on
 * first request and then reused. The InitConfig and the debuggable flag captured at construction
 * feed the definitions that need them; the other definitions read their dependencies from the
 * scope. Types from the network module, such as SSOApi and ApiService, resolve across modules
 * because KoinAppConfig loads both modules into one application.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.interfaces.AuthProvider
import com.yahoo.android.comments.api.interfaces.LoginDelegate
import com.yahoo.android.comments.internal.generator.RIDGenerator
import com.yahoo.android.comments.internal.manager.AlertManager
import com.yahoo.android.comments.internal.manager.AuthManager
import com.yahoo.android.comments.internal.manager.AuthStateManager
import com.yahoo.android.comments.internal.manager.SSOManager
import com.yahoo.android.comments.internal.manager.LandaZoManager
import com.yahoo.android.comments.internal.tracking.AnalyticsTrackerFactory
import com.yahoo.android.comments.internal.tracking.Logger
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.module.Module

internal class CommentsSDKModuleDefinitions(
    private val initConfig: InitConfig,
    private val isDebuggable: Boolean
) : (Module) -> Unit {

    override fun invoke(module: Module) {
        with(module) {

            // Registration order does not fix creation order: Koin resolves dependencies on
            // demand, so SSOManager can be declared before the RIDGenerator it needs.
            single<AuthProvider> { AuthProviderDefinition(initConfig).invoke(this, it) }
            single<LoginDelegate> { LoginDelegateDefinition(initConfig).invoke(this, it) }
            single<AlertManager> { AlertManagerDefinition.invoke(this, it) }
            single<Logger> { LoggerDefinition(isDebuggable).invoke(this, it) }
            single<AnalyticsTrackerFactory> {
                AnalyticsTrackerFactoryDefinition.invoke(
                    this,
                    it
                )
            }
            single<LandaZoManager> { LandaZoManagerDefinition.invoke(this, it) }

            single<SSOManager> { SSOManagerDefinition(initConfig).invoke(this, it) }
            single<CoroutineDispatcher> { CoroutineDispatcherDefinition.invoke(this, it) }

            single<AuthStateManager> { AuthStateManagerDefinition.invoke(this, it) }
            single<AuthManager> { AuthManagerDefinition.invoke(this, it) }
            single<RIDGenerator> { RIDGeneratorDefinition.invoke(this, it) }

        }
    }
}
