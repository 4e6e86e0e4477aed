package com.valsatec.article.ui.xray.provider

import com.valsatec.article.ui.xray.datamodel.NCPXRayResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/**
 * The NCP content service that XRayContentProvider asks for the X-Ray entities of articles.
 */
internal interface XRayApi {

    @GET("api/v1/gql/content_view")
    fun getXRayAsync(
        @QueryMap params: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Deferred<Response<NCPXRayResponse?>>
}
