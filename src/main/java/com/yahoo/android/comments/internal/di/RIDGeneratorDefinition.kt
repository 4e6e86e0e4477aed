/*
 * Binds RIDGenerator to a directly constructed instance with no dependencies; as a single, it
 * gives SSOManagerImpl and every other consumer that one generator.
 */
package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.internal.generator.RIDGenerator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RIDGeneratorDefinition : (Scope, DefinitionParameters) -> RIDGenerator {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RIDGenerator {
        return RIDGenerator()
    }
}
