/*
 * Builds the AnalyticsTrackerFactory binding for Koin by resolving the AuthStateManager and Logger
 * from the same scope and handing both to AnalyticsTrackerFactoryImpl.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.internal.manager.AuthStateManager
import com.yahoo.android.comments.internal.tracking.AnalyticsTrackerFactory
import com.yahoo.android.comments.internal.tracking.AnalyticsTrackerFactoryImpl
import com.yahoo.android.comments.internal.tracking.Logger
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsTrackerFactoryDefinition :
    (Scope, DefinitionParameters) -> AnalyticsTrackerFactory {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AnalyticsTrackerFactory {
        // Each scope.get throws if its type has no definition in the loaded modules, so both types
        // must be registered before this runs.
        return AnalyticsTrackerFactoryImpl(scope.get<AuthStateManager>(), scope.get<Logger>())
    }
}
