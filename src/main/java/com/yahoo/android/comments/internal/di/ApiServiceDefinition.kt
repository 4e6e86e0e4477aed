/*
 * Supplies the ApiService binding as a new ApiServiceImpl built without dependencies; it is
 * registered in the network module, not the SDK module.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.internal.service.ApiService
import com.yahoo.android.comments.internal.service.ApiServiceImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ApiServiceDefinition : (Scope, DefinitionParameters) -> ApiService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ApiService {
        return ApiServiceImpl()
    }
}
