/*
 * Builds SSOManagerImpl from the SSOApi proxy, the ApiService, the InitConfig captured at module
 * setup and the shared RIDGenerator.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.internal.api.SSOApi
import com.yahoo.android.comments.internal.generator.RIDGenerator
import com.yahoo.android.comments.internal.manager.SSOManager
import com.yahoo.android.comments.internal.manager.SSOManagerImpl
import com.yahoo.android.comments.internal.service.ApiService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class SSOManagerDefinition(
    private val initConfig: InitConfig
) : (Scope, DefinitionParameters) -> SSOManager {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): SSOManager {
        // If nothing has requested them earlier, resolving SSOApi here is what first builds the
        // Retrofit.Builder and its OkHttp client.
        return SSOManagerImpl(
            scope.get<SSOApi>(),
            scope.get<ApiService>(),
            initConfig,
            scope.get<RIDGenerator>()
        )
    }
}
