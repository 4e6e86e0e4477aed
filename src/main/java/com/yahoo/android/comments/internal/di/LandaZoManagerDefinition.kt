/*
 * Builds LandaZoManagerImpl from the shared AlertManager and AnalyticsTrackerFactory singletons
 * held in the Koin scope.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.internal.manager.AlertManager
import com.yahoo.android.comments.internal.manager.LandaZoManager
import com.yahoo.android.comments.internal.manager.LandaZoManagerImpl
import com.yahoo.android.comments.internal.tracking.AnalyticsTrackerFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LandaZoManagerDefinition : (Scope, DefinitionParameters) -> LandaZoManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LandaZoManager {
        // On first use, resolving the AnalyticsTrackerFactory here also builds AuthStateManager
        // and Logger, since that factory's definition requests both.
        return LandaZoManagerImpl(scope.get<AlertManager>(), scope.get<AnalyticsTrackerFactory>())
    }
}
