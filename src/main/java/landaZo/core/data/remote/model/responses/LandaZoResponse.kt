package landaZo.core.data.remote.model.responses

/**
 * The outcome of one comments SDK operation: its data or the error that stopped it.
 */
sealed class LandaZoResponse<out T> {
    data class Success<out T>(val data: T) : LandaZoResponse<T>()

    data class Error<out T>(val error: Throwable) : LandaZoResponse<T>()
}
