/*
 * Assembles AuthManagerImpl from five singletons resolved out of the Koin scope: the auth state,
 * the host-supplied AuthProvider, the LandaZo and SSO managers, and a coroutine dispatcher.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.api.interfaces.AuthProvider
import com.yahoo.android.comments.internal.manager.AuthManager
import com.yahoo.android.comments.internal.manager.AuthManagerImpl
import com.yahoo.android.comments.internal.manager.AuthStateManager
import com.yahoo.android.comments.internal.manager.SSOManager
import com.yahoo.android.comments.internal.manager.LandaZoManager
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthManagerDefinition : (Scope, DefinitionParameters) -> AuthManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthManager {
        // Top of the graph: the first resolve builds LandaZoManager and SSOManager with their
        // network dependencies, including the OkHttp client.
        return AuthManagerImpl(
            scope.get<AuthStateManager>(),
            scope.get<AuthProvider>(),
            scope.get<LandaZoManager>(),
            scope.get<SSOManager>(),
            scope.get<CoroutineDispatcher>()
        )
    }
}
