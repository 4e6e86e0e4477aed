package com.quatador.mobile.analytics

import android.app.Activity
import android.net.Uri
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.uda.yi13n.ClickInfo
import com.yahoo.uda.yi13n.PageParams
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException

object SnoopyUtils {
    /**
     * The "$" is escaped so the tag is the literal text "$NPYUtils", not a string template.
     */
    const val TAG = "\$NPYUtils"

    /**
     * Get [ClickInfo] from a given map
     *
     * @param clickInfo a map of click info
     * @return `ClickInfo` object containing the click info
     */
    @JvmStatic
    fun getClickInfoFromMap(clickInfo: Map<String, Any?>?): ClickInfo? {
        var map: ClickInfo? = null

        // A null map gives null, not an empty ClickInfo. An empty map gives an empty ClickInfo.
        if (clickInfo != null) {
            map = ClickInfo()
            for ((key, value) in clickInfo) {
                map.addPair(key, value)
            }
        }

        return map
    }

    /**
     * Get [PageParams] from a given map
     *
     * @param params a map of page params
     * @return [PageParams] object containing the param info
     */
    @JvmStatic
    fun getPageParamsFromMap(params: Map<String, Any?>?): PageParams? {
        var map: PageParams? = null

        // As with click info, a null map gives null and an empty map gives empty PageParams.
        if (params != null) {
            map = PageParams()
            for ((key, value) in params) {
                map.addPair(key, value)
            }
        }

        return map
    }

    @JvmStatic
    val processName: String?
        get() {
            // Reads /proc/<pid>/cmdline. Arguments there are NUL-separated, so stopping at the
            // first 0 (or at -1 for end of stream) keeps only the process name. This returns null
            // if the file cannot be opened, and the text read so far if a read fails partway.
            var sb: StringBuilder? = null
            try {
                getBufferedReader().use { bufferedReader ->
                    sb = StringBuilder()
                    do {
                        val c = bufferedReader.read()
                        if (c <= 0) {
                            break
                        }
                        sb?.append(c.toChar())
                    } while (true)
                }
            } catch (e: IOException) {
                // do nothing
            }

            return sb?.toString()
        }

    /**
     * Check if the app has been re-opened as a result of a deep link and
     * the referrer.
     *
     * @return The referrer [Uri] or null.
     */
    @JvmStatic
    fun getReferrer(activity: Activity?): Uri? {
        return if (activity == null || activity.intent == null) {
            null
        } else activity.referrer
    }

    @JvmStatic
    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    /**
     * Convert a [Map] with an `Object` as the Value (V) to a [Map] with `String` for
     * Key (K) and Value (V).
     *
     * @param map [Map] to convert
     * @return a [Map] with `String` for the Key and Value.
     */
    @JvmStatic
    fun getStringMapFromObjectMap(map: Map<String, Any?>?): Map<String, String?> {
        var newMap: MutableMap<String, String?> = hashMapOf()
        if (map != null) {
            for ((key, value) in map) {
                // Null values stay null rather than becoming "null". The result is always a new
                // map, empty for null input.
                newMap[key] = value?.toString()
            }
        }
        return newMap
    }

    @JvmStatic
    fun isNumber(value: String): Boolean {
        // True only for text that parses as a signed 64-bit decimal. For example, "-12" is true,
        // while "1.5", "" and "9223372036854775808" are false.
        return try {
            // noinspection ResultOfMethodCallIgnored
            value.toLong()
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    val isVersionGreaterThanOrEqualTo11: Boolean
        get() = sdkVersion >= Build.VERSION_CODES.HONEYCOMB // API level 11+

    /**
     * Log exception if thrown
     *
     * @param e exception to log
     * @param environment environment in which exception occurred
     */
    @JvmStatic
    fun logException(e: RuntimeException, environment: YSNSnoopy.YSNEnvironment) {
        // Development logs at debug level, and every other environment logs at warn.
        if (environment == YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
            Log.d(TAG, e.message, e)
        } else {
            Log.w(TAG, e.message, e)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Throws(FileNotFoundException::class, UnsupportedEncodingException::class)
    fun getBufferedReader(): BufferedReader {
        return BufferedReader(inputStreamReader)
    }

    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @get:Throws(FileNotFoundException::class)
    val fileInputStream: FileInputStream
        get() = FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline")

    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @get:Throws(FileNotFoundException::class, UnsupportedEncodingException::class)
    val inputStreamReader: InputStreamReader
        get() {
            // ISO-8859-1 maps every byte to one char, so any byte content decodes without error.
            return InputStreamReader(fileInputStream, "iso-8859-1")
        }
}
