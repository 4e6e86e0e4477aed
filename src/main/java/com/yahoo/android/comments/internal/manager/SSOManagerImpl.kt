/*
 * Exchanges an auth code and token for a second code through the SSO endpoint. register checks its
 * inputs, builds a bearer header, a request body tagged with an environment chosen from
 * InitConfig, and a fresh request id. It then sends them through ApiService.fetch and unwraps the
 * result.
 */
package com.yahoo.android.comments.internal.manager

import android.util.Log
import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.enums.ProductType
import com.yahoo.android.comments.internal.api.SSOApi
import com.yahoo.android.comments.internal.datamodel.OpenWebRequest
import com.yahoo.android.comments.internal.datamodel.SSORequestBody
import com.yahoo.android.comments.internal.generator.RIDGenerator
import com.yahoo.android.comments.internal.service.ApiException
import com.yahoo.android.comments.internal.service.ApiResponse
import com.yahoo.android.comments.internal.service.ApiService

internal class SSOManagerImpl(
    private val ssoApi: SSOApi,
    private val apiService: ApiService,
    private val initConfig: InitConfig,
    private val ridGenerator: RIDGenerator
): SSOManager {
    private fun buildRequestBody(code: String, initConfig: InitConfig): SSORequestBody {
        return SSORequestBody(
            OpenWebRequest(code,
                when {
                    // Migration flags are checked before product type, so an Aol product with
                    // migration enabled still gets migration_staging; any other non-Aol product
                    // falls to yahoo.
                    initConfig.verifyFinanceMigration() || initConfig.verifyMigration -> "migration_staging"
                    initConfig.productType == ProductType.Aol -> "aol"
                    else -> "yahoo"
                }
            )
        )
    }

    @Throws(ApiException::class)
    override suspend fun register(codeA: String?, token: String?): String? {
        // Null or blank inputs return null without making any network call.
        if (codeA.isNullOrBlank() || token.isNullOrBlank()) {
            return null
        }

        val accessToke = "Bearer $token"
        val body = buildRequestBody(codeA, initConfig)

        val yrid = ridGenerator.createRequestId()


        Log.d("CommentsSDK", "register: accessToke: Bearer ***")
        Log.d("CommentsSDK", "register: body: $body")
        Log.d("CommentsSDK", "register: yrid : $yrid")

        // Success returns codeB, which may itself be null; Error rethrows the wrapped
        // ApiException.
        when (val res = apiService.fetch { ssoApi.register(accessToke, yrid, body) }) {
            is ApiResponse.Success -> return res.data.openWeb?.codeB
            is ApiResponse.Error -> throw res.exception
            else -> {
                return null
            }
        }
    }


    companion object
}
