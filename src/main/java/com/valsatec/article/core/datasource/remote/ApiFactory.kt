/*
 * Builds Retrofit service interfaces for the article endpoints, creating each one the first time
 * it is asked for and returning that same instance afterwards. Both services share one
 * OkHttpClient, either passed in or built on first use with 60-second read and connect timeouts
 * and a pool keeping up to 8 idle connections for 3 minutes. Both are built against the same base
 * URL, with Gson converting bodies and a coroutine call adapter handling calls.
 */
package com.valsatec.article.core.datasource.remote

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * @property articleBaseUrl : String
 * @property client : OkHttpClient, created lazily when not given
 * @property articleApi : ArticleApi
 */
class ApiFactory(
    private val articleBaseUrl: String,
    private var client: OkHttpClient? = null
) {

    /**
     * Null until the first getter call, then cached so the same service instance is returned
     * later.
     */
    private var articleApi: ArticleApi? = null
    private var moduleRankingApi: ModuleRankingApi? = null

    /**
     * A client given to the constructor is used as is, so its own timeouts and pool apply instead
     * of these.
     */
    private fun getOrCreateClient(): OkHttpClient {
        if (client == null) {
            client = OkHttpClient.Builder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .connectionPool(
                    ConnectionPool(
                        8,
                        3L, TimeUnit.MINUTES
                    )
                ).build()
        }
        return client!!
    }

    /**
     * A fresh Retrofit is built per call, but callers reach this only while their service field is
     * still null.
     */
    private fun createRetrofit(url: String): Retrofit {
        return Retrofit.Builder().client(getOrCreateClient())
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    fun getArticleApi(): ArticleApi {
        if (articleApi == null) {
            articleApi = createRetrofit(articleBaseUrl).create(ArticleApi::class.java)
        }
        return articleApi!!
    }

    fun getModuleRankingApi(): ModuleRankingApi {
        if (moduleRankingApi == null) {
            moduleRankingApi = createRetrofit(articleBaseUrl).create(ModuleRankingApi::class.java)
        }
        return moduleRankingApi!!
    }
}
