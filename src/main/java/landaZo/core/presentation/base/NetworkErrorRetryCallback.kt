package landaZo.core.presentation.base

/**
 * A screen's reaction to the network: retrying once the connection is back, and the failure itself.
 */
interface NetworkErrorRetryCallback {
    fun executeOnConnectionFound()

    fun callback()
}
