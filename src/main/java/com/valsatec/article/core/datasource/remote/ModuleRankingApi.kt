package com.valsatec.article.core.datasource.remote

import com.valsatec.article.core.datamodel.ModuleRankingResponse

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/**
 * The content service's module ranking, which ModuleRankingRemote asks for the in-article modules'
 * slots.
 */
interface ModuleRankingApi {

    @GET("api/v1/module_ranking")
    fun getModuleRankingAsync(
        @QueryMap params: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Deferred<Response<ModuleRankingResponse>>
}
