package com.yahoo.android.comments.internal.di

import android.content.Context
import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.internal.extension.isDebuggable
import okhttp3.OkHttpClient
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/**
 * Builds the comments SDK's own Koin application, kept apart from any Koin the host runs.
 */
internal object KoinApplicationProvider {
    private var koinApplication: KoinApplication? = null

    fun create(applicationContext: Context, initConfig: InitConfig): KoinApplication {
        val debuggable = applicationContext.isDebuggable()
        val application = koinApplication(
            KoinAppConfig(
                applicationContext,
                module(moduleDeclaration = CommentsSDKModuleDefinitions(initConfig, debuggable)),
                module(moduleDeclaration = NetworkModuleDefinitions(applicationContext, initConfig))
            )
        )
        koinApplication = application
        return application
    }

    fun getKoinApplication(): KoinApplication =
        koinApplication ?: throw IllegalStateException("CommentsSDK must be initialized first")

    /**
     * The host's client when it gave one, so the comments calls share its settings.
     */
    fun createOkHttpClient(initConfig: InitConfig, isDebuggable: Boolean): OkHttpClient =
        initConfig.okHttpClient ?: OkHttpClient()
}
