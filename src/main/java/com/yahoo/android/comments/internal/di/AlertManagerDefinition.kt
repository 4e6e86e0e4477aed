/*
 * Supplies the AlertManager binding by building a fresh AlertManagerImpl with no dependencies,
 * ignoring the scope and parameters Koin passes in.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.internal.manager.AlertManager
import com.yahoo.android.comments.internal.manager.AlertManagerImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AlertManagerDefinition : (Scope, DefinitionParameters) -> AlertManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AlertManager {
        return AlertManagerImpl()
    }
}
