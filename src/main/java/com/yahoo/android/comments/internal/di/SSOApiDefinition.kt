/*
 * Creates the SSOApi Retrofit proxy by choosing a gateway base URL from InitConfig and building it
 * on the shared Retrofit.Builder.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.enums.Environment
import com.yahoo.android.comments.internal.api.SSOApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal class SSOApiDefinition(
    private val initConfig: InitConfig
) : (Scope, DefinitionParameters) -> SSOApi {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): SSOApi {
        // Staging wins whenever verifyFinanceMigration() is true, whatever the environment; canary
        // applies only when that check is false, and any other environment falls to the default
        // gateway. For example, CANARY with the migration check on yields staging.
        val baseUrl =
            if (initConfig.verifyFinanceMigration() || initConfig.environment() == Environment.STAGING) {
                "https://comments-gw-staging.media.example/api/v1/"
            } else if (initConfig.environment() == Environment.CANARY) {
                "https://comments-gw-canary.media.example/api/v1/"
            } else {
                "https://comments-gw.media.example/api/v1/"
            }

        return scope.get<Retrofit.Builder>().baseUrl(baseUrl).build().create(SSOApi::class.java)
    }
}
