/*
 * Copies the content behind a Uri into a file under the app's cache directory, named by the
 * current time and an extension looked up from the content's MIME type. The work runs on the IO
 * dispatcher, and any failure is logged and returned as null instead of thrown.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.share.logging.Log
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FileUtils {
    private val TAG = FileUtils::class.java.simpleName
    /**
     * Returns the file extension for the resolver's MIME type, or null when the type is unknown or
     * has no mapping.
     */
    private fun getUriMimeType(context: Context, uri: Uri): String? {
        context.contentResolver.getType(uri)?.let { contentType ->
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
        }
        return null
    }

    suspend fun saveFileToCache(context: Context, uri: Uri): File? {
        return withContext(Dispatchers.IO) {
            try {
                // Without an extension the copy stops before any descriptor is opened.
                val extension = getUriMimeType(context, uri) ?: throw IllegalStateException(" can not recognize the MIME Type of $uri")
                val pdf: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(uri, "r")
                checkNotNull(pdf) { "Can't get file descriptor" }
                val cacheFolder = File(ContextRegistry.getApplicationContext().cacheDir, "IMFileCache")
                cacheFolder.apply {
                    if (!exists()) mkdirs()
                }
                val cacheFileName = "image_" + System.currentTimeMillis() + "." + extension
                val cacheFile = File(cacheFolder, cacheFileName)
                // Closing the AutoCloseInputStream also closes the descriptor.
                ParcelFileDescriptor.AutoCloseInputStream(pdf).use { inputStream ->
                    FileOutputStream(cacheFile).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                cacheFile
            } catch (e: Throwable) {
                Log.e(TAG, e)
                null
            }
        }
    }
}
