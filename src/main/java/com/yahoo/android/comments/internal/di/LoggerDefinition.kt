/*
 * Supplies a LoggerImpl configured with the debuggable flag from CommentsSDKModuleDefinitions; the
 * flag is fixed at module setup and cannot change for the singleton afterwards.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.internal.tracking.Logger
import com.yahoo.android.comments.internal.tracking.LoggerImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class LoggerDefinition(
    private val isDebuggable: Boolean
) : (Scope, DefinitionParameters) -> Logger {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Logger {
        return LoggerImpl(isDebuggable)
    }
}
