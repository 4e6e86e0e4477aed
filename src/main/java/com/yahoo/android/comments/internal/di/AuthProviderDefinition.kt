/*
 * Exposes the AuthProvider that the host set in InitConfig as a Koin binding, so the SDK gets that
 * same instance back rather than a newly built one.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.interfaces.AuthProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class AuthProviderDefinition(
    private val initConfig: InitConfig
) : (Scope, DefinitionParameters) -> AuthProvider {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthProvider {
        return initConfig.authProvider
    }
}
