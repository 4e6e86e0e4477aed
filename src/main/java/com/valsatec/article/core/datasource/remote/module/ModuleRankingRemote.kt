/*
 * Fetches a module ranking from a remote content API and records the first returned module's slot
 * and name in ModuleRankingCache. getModuleRanking builds the query parameters, and
 * getModuleRankingResponse sends them with a User-Agent header on the injected dispatcher. apiCall
 * turns each Retrofit Response or thrown exception into ApiResponse.Success or ApiResponse.Error.
 * Errors are only logged, and nothing is returned to the caller, so results show up only through
 * the cache.
 */
package com.valsatec.article.core.datasource.remote.module

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.valsatec.article.core.datasource.remote.ApiFactory
import com.valsatec.article.core.datasource.remote.ApiResponse
import com.valsatec.article.core.datamodel.ModuleRankingResponse
import com.valsatec.article.core.utils.UserAgentUtils
import com.valsatec.article.ui.viewmodel.ModuleRankingCache

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import retrofit2.Response

class ModuleRankingRemote(
    context: Context,
    okHttpClient: OkHttpClient?,
    private val dispatcher: CoroutineDispatcher
) {

    companion object {
        const val HEADER_NAME_USER_AGENT = "User-Agent"
    }

    internal val apiFactory =
        ApiFactory("https://content-api.example/", okHttpClient)

    private val gson = Gson()
    /**
     * The user agent is built once at construction, so the Context is used only here and is not
     * kept as a field.
     */
    private val userAgent: String = UserAgentUtils.createUserAgentString(context)

    /**
     * classOfT lets the error body be parsed into the same type as a successful body.
     */
    private suspend fun <T : Any> apiCall(
        call: suspend () -> Response<T>,
        classOfT: Class<T>
    ): ApiResponse<out T> {
        return try {
            val result = call.invoke()
            if (result.isSuccessful) {
                // If a successful response has a null body, the non-null assertion throws, and the
                // outer catch reports it as code 600.
                ApiResponse.Success(result.body()!!, result.headers())
            } else {
                // Try to parse the error body into the expected type; fall back to null
                val error = try {
                    result.errorBody()?.charStream().run {
                        gson.fromJson(this, classOfT)
                    }
                } catch (e: Exception) {
                    // An error body that cannot be parsed still yields an Error, just with a null
                    // payload, so HTTP failures keep their real code and message.
                    null
                }
                ApiResponse.Error(error, result.code(), result.message())
            }
        } catch (e: Throwable) {
            Log.e("ModuleRankingRemote", "apiCall exception" + e.message)
            // 600 is not a standard HTTP status, so callers can tell exceptions from the call
            // itself, such as network failures, apart from server replies.
            ApiResponse.Error(null, 600, "Network Connection Error")
        }
    }

    private fun createHeaders(): java.util.HashMap<String, String> {
        // A fresh map is built on each call and handed to the API with the request.
        return hashMapOf("User-Agent" to userAgent)
    }

    private suspend fun getModuleRankingResponse(
        params: HashMap<String, String>
    ) {
        // The start time feeds only the duration log, which is written only when a module is
        // found.
        val loadStartTime = System.currentTimeMillis()

        val headers = createHeaders()
        // The request, the logging and the cache write all run on the injected dispatcher, not the
        // caller's context.
        withContext(dispatcher) {
            when (val response = apiCall(call = {
                val moduleRankingApi = apiFactory.getModuleRankingApi()
                moduleRankingApi.getModuleRankingAsync(params, headers).await()
            }, classOfT = ModuleRankingResponse::class.java)) {
                is ApiResponse.Success -> {
                    Log.d("ModuleRankingRemote", "Module Ranking Response:")
                    // Only the first module of the first package is read. An empty list is
                    // logged and nothing is cached.
                    val module = response.output.container.regions.main.packages
                        .firstOrNull()?.modules?.firstOrNull()
                    if (module == null) {
                        Log.d("ModuleRankingRemote", "Response contains no modules")
                    } else {
                        Log.d(
                            "ModuleRankingRemote",
                            "Response Module Size: ${module.name}"
                        )
                        Log.d(
                            "ModuleRankingRemote",
                            "Response Module slot number: ${module.atts.slot}"
                        )
                        Log.d(
                            "ModuleRankingRemote",
                            "Experience Request fetch duration: ${System.currentTimeMillis() - loadStartTime}"
                        )
                        // The slot is passed first and the module name second.
                        ModuleRankingCache.addSlot(
                            module.atts.slot,
                            module.name
                        )
                    }
                }
                is ApiResponse.Error -> {
                    Log.d(
                        "ModuleRankingRemote",
                        "Error: ModuleRankingResponse ${response.errorCode} ${response.errorMessage}"
                    )
                }
            }
        }
    }

    /**
     * Completes without a result. Callers read the outcome from ModuleRankingCache after this
     * suspends and returns.
     */
    suspend fun getModuleRanking() {
        val params: HashMap<String, String> = HashMap()
        params["product"] = "articleKit"

        getModuleRankingResponse(params)
    }
}
