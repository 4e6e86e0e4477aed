package landaZo.core.data.remote.datasource

import kotlin.coroutines.cancellation.CancellationException
import landaZo.core.data.remote.model.responses.LandaZoResponse

/**
 * Runs one request to the comments service, turning a failure into an error response.
 */
internal suspend fun <T> remoteCall(request: suspend () -> T): LandaZoResponse<T> =
    try {
        LandaZoResponse.Success(request())
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        LandaZoResponse.Error(exception)
    }
