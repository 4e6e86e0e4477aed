/*
 * Binds CoroutineDispatcher to Dispatchers.IO, the shared pool for blocking work, so any class
 * that resolves a dispatcher from Koin receives that pool.
 */
package com.yahoo.android.comments.internal.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CoroutineDispatcherDefinition :
    (Scope, DefinitionParameters) -> CoroutineDispatcher {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CoroutineDispatcher {
        return Dispatchers.IO
    }
}
