/*
 * Base of use cases: one suspending execute from parameters to result.
 */
package landaZo.core.domain.base

abstract class BaseUseCase<in InParams, out Result> {

    abstract suspend fun execute(params: InParams): Result
}
