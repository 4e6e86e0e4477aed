/*
 * Uploads a bitmap as the signed-in account's profile image on an AsyncTask and reports the result
 * through UploadProfileImageListener. doInBackground builds a two-part multipart form, made of a
 * centered square crop spec and the bitmap compressed as JPEG. It posts the form with the
 * account's request headers and parses the reply with UploadProfileImageResponse. Failures are
 * stored in errorCode and errorMessage instead of being thrown. AsyncTask runs onPostExecute on
 * the main thread after doInBackground, and it reads those fields and the listener set in the
 * background step to call onSuccess or onFailure.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import androidx.annotation.VisibleForTesting
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import java.io.ByteArrayOutputStream
import java.io.IOException

class   UploadProfileImageTask(private val bitmap: Bitmap) : AsyncTask<Any?, Void?, UploadProfileImageResponse?>() {
    interface UploadProfileImageListener {
        /**
         * This will call when upload image to server success.
         * The function pass the ASDK url link to from API result.
         *
         * @param url the result asset library url
         */
        fun onSuccess(url: String)

        /**
         * This will call when upload image to server failed.
         * It will pass the [HttpConnectionException#getRespCode] and
         * [HttpConnectionException#getMessage] if it is network error.
         * It will use the exception message and
         * [#ERROR_CODE_PARSE_RESPONSE_ERROR] if network succeed but response is invalid.
         * It will use [#ERROR_MSG_EMPTY_URL] and
         * [#ERROR_CODE_EMPTY_URL] if network succeed but response image url is invalid.
         *
         * @param code    error code from [#ERROR_CODE_PARSE_RESPONSE_ERROR], [#ERROR_CODE_EMPTY_URL] or [HttpConnectionException]
         * @param message error message from the exception, [#ERROR_MSG_EMPTY_URL] or [HttpConnectionException]
         */
        fun onFailure(code: Int, message: String?)
    }

    private fun buildUploadUrl(context: Context, config: AuthConfig): Uri {
        val baseUri = Uri.Builder().scheme("https").authority(config.host)
                .appendEncodedPath("api/v3/users/@me/images")
                .let {
                    BaseUri(it)
                }

        return baseUri.Builder(context).build()
    }

    /**
     * Set only in doInBackground's catch blocks and read by onPostExecute when the response is
     * null. The response is null only after one of those blocks has run.
     */
    private var errorCode = 0
    private var errorMessage: String? = null

    @VisibleForTesting
    fun getCropSpecification(width: Int, height: Int): String {
        // Takes the largest centered square, so 400x300 gives edge 300, cropx 50 and cropy 0,
        // which produces {"cropx":50,"cropy":0,"cropw":300,"croph":300}. With an odd difference,
        // integer division leaves the extra pixel on the right or bottom.
        val edge = width.coerceAtMost(height)
        val cropX = (width - edge) / 2
        val cropY = (height - edge) / 2
        return java.lang.String.format("{\"cropx\":%s,\"cropy\":%s,\"cropw\":%s,\"croph\":%s}",
                cropX, cropY, edge, edge)
    }

    @Throws(IOException::class)
    fun getImageBytes(bitmap: Bitmap): ByteArray {
        val outputStream = ByteArrayOutputStream()
        // Quality 100 asks for the least lossy JPEG. A failed compress raises IOException, which
        // doInBackground reports as ERROR_CODE_PARSE_RESPONSE_ERROR.
        val hasSuccess = bitmap.compress(compressFormat, 100, outputStream)
        if (!hasSuccess) {
            throw IOException("Unable to compress bitmap")
        }
        return outputStream.toByteArray()
    }

    /**
     * @param params index 0 pass [Context] context, index 1 pass [String] accountName, index 2 pass [UploadProfileImageListener] listener
     * @return the [UploadProfileImageResponse] from API response
     */
    override fun doInBackground(vararg params: Any?): UploadProfileImageResponse? {
        val context = params[0] as Context
        val accountName = params[1] as String
        val config = params[2] as? AuthConfig
        val account = AuthManager.getInstance(context).getAccount(accountName) as? Account2
        listener = params[2] as UploadProfileImageListener
        val api = AccountNetworkAPI.getInstance(context)
        try {
            // The crop JSON travels as text in image_post_body and the JPEG bytes travel as
            // image_file under a time-based name. The image/jpeg type agrees with compressFormat.
            val formData = listOf(
                    AccountNetworkAPI.MultipartFormPart("image_post_body", getCropSpecification(bitmap.width, bitmap.height)),
                    AccountNetworkAPI.MultipartFormPart("image_file", generateFileName(),
                        RequestBody.create("image/jpeg".toMediaTypeOrNull(), getImageBytes(bitmap))
                    )
            )
            // This is null when no account matches the name or the match is not an Account, and
            // the request then goes out with null headers.
            val headers = account?.getRequestHeaders(context)
            val baseUri = AccountConnectors.obtainAccountProvider(context, config.toString())
            val response = api.executeMultipartFormPost(context, buildUploadUrl(context, baseUri), headers, formData)
            // after network success and get the response, parse the response json object
            return UploadProfileImageResponse.fromJson(response)
        } catch (e: HttpConnectionException) {
            // An HTTP failure passes its response code and message to the listener unchanged.
            errorCode = e.respCode
            errorMessage = e.message
        } catch (e: JSONException) {
            errorCode = ERROR_CODE_PARSE_RESPONSE_ERROR
            errorMessage = e.message
        } catch (e: IOException) {
            errorCode = ERROR_CODE_PARSE_RESPONSE_ERROR
            errorMessage = e.message
        }
        return null
    }

    override fun onPostExecute(response: UploadProfileImageResponse?) {
        if (null != response) {
            val asdkUrl = response.getImageUrl()
            // Only a non-empty rewritten URL counts as success.
            if (asdkUrl.isNotEmpty()) {
                listener.onSuccess(asdkUrl)
            } else {
                listener.onFailure(ERROR_CODE_EMPTY_URL, ERROR_MSG_EMPTY_URL)
            }
        } else {
            listener.onFailure(errorCode, errorMessage)
        }
    }

    /**
     * Assigned only in doInBackground. onPostExecute depends on that step having run first, which
     * AsyncTask's ordering provides.
     */
    private lateinit var listener: UploadProfileImageListener

    companion object {
        private fun generateFileName(): String {
            // Varies the file name per upload by using the current time in milliseconds between
            // the avatar_ prefix and the .jpg suffix.
            return "avatar_" + System.currentTimeMillis() + ".jpg"
        }

        private val compressFormat = Bitmap.CompressFormat.JPEG
        const val ERROR_CODE_PARSE_RESPONSE_ERROR = 1
        const val ERROR_CODE_EMPTY_URL = 2
        const val ERROR_MSG_EMPTY_URL = "ImageUrl is empty"
    }
}
