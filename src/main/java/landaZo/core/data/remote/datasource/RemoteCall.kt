package landaZo.core.data.remote.datasource

import landaZo.core.data.remote.model.responses.LandaZoResponse

/**
 * Runs one request to the comments service, turning a failure into an error response.
 */
internal suspend fun <T> remoteCall(request: suspend () -> T): LandaZoResponse<T> =
    try {
        LandaZoResponse.Success(request())
    } catch (exception: Exception) {
        LandaZoResponse.Error(exception)
    }
