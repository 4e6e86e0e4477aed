/*
 * Exposes the host-supplied LoginDelegate from InitConfig as a Koin binding; the instance is
 * returned as is, so the SDK calls back into the object the host configured.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.interfaces.LoginDelegate
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class LoginDelegateDefinition(
    private val initConfig: InitConfig
) : (Scope, DefinitionParameters) -> LoginDelegate {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginDelegate {
        return initConfig.loginDelegate
    }
}
