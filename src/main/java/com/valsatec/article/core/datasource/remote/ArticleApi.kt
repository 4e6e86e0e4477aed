package com.valsatec.article.core.datasource.remote

import com.valsatec.article.core.datamodel.NCPResponse

import kotlinx.coroutines.Deferred

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/**
 * The NCP content service that ArticleRemote calls: article contents by uuid or url, and the
 * recirculation (related / read-more) streams, whose body ArticleRemote parses itself.
 */
interface ArticleApi {

    @GET("api/v1/gql/content_view")
    fun getArticleAsync(
        @QueryMap params: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Deferred<Response<NCPResponse>>

    @GET("api/v1/gql/stream_view")
    fun getRecirculationArticlesAsync(
        @QueryMap params: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Deferred<Response<ResponseBody>>
}
