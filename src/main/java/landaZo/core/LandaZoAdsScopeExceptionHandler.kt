/*
 * Registered under the key it is given, it passes every exception the coroutine machinery reports
 * to the owning scope's logError, which logs only the message.
 */
package landaZo.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * @suppress
 */
internal class LandaZoAdsScopeExceptionHandler(
    key: CoroutineContext.Key<*>,
    private val scope: LandaZoAdsScope,
) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    ) {
        scope.logError(exception)
    }
}
