/*
 * Caches one JSON object per store name in an app-private file named from the store plus
 * ".promotions". init must supply a Context first; until then reads return null and writes do
 * nothing. Both methods are synchronized on the instance, and failures are logged.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.store

import android.content.Context

import com.yahoo.mobile.client.share.logging.Log

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader

import org.json.JSONObject

class LocalStore(val store: String) {

    private var context: Context? = null
    private val fileName: String
        get() = "$store$CONFIG_FILE_SUFFIX"

    fun init(context: Context) {
        this.context = context
    }

    @Synchronized

    fun readCachedData(): String? {
        // Stays null when the file is missing, reading fails or no context is set.
        var content: String? = null
        try {
            context?.openFileInput(fileName)?.use {
                content = InputStreamReader(it, Charsets.UTF_8).readText()
            }
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "Error in readCachedData: " + e.message)
        } catch (e: Exception) {
            Log.e(TAG, "Error in readCachedData: " + e.message)
        }
        return content
    }

    @Synchronized
    fun storeObject(objectJson: JSONObject?) {
        // A null object leaves any existing file untouched.
        objectJson ?: return
        try {
            // MODE_PRIVATE replaces the previous file contents.
            context?.openFileOutput(fileName, Context.MODE_PRIVATE)?.use {
                // Kotlin's toByteArray defaults to UTF-8, matching the charset used when reading.
                it.write(objectJson.toString().toByteArray())
            }
        } catch (e: IOException) {
            Log.e(TAG, "Error in storeResponse: " + e.message)
        }
    }

    companion object {
        val TAG: String = LocalStore::class.java.simpleName
        const val CONFIG_FILE_SUFFIX = ".promotions"
    }
}
