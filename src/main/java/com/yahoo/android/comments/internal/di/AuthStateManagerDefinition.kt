/*
 * Supplies a new AuthStateManagerImpl; because it is registered with single, AuthManager and
 * AnalyticsTrackerFactoryImpl receive the same instance and so share one auth state.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.internal.manager.AuthStateManager
import com.yahoo.android.comments.internal.manager.AuthStateManagerImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthStateManagerDefinition : (Scope, DefinitionParameters) -> AuthStateManager {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthStateManager {
        return AuthStateManagerImpl()
    }
}
