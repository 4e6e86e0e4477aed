package landaZo.common

/**
 * The answer of one asynchronous call of the comments SDK: its result or the failure.
 */
interface SpotCallback<T> {
    fun onSuccess(response: T)

    fun onFailure(exception: SpotException)
}

interface SpotVoidCallback {
    fun onSuccess()

    fun onFailure(exception: SpotException)
}
