/*
 * The request runs on the OkHttp client the caller passes in, and the answer is decoded on
 * OkHttp's callback thread. Only the finished bitmap is handed to the main looper, the one thread
 * allowed to touch the view. A view that is gone by the time the answer arrives is skipped.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Loads an account's profile image from its address into an image view; the view keeps what it
 * shows when the address is empty or the load fails.
 */
internal object ImageLoader {

    @JvmStatic
    fun loadImageIntoView(okHttpClient: OkHttpClient, context: Context?, imageUri: String?, imageView: ImageView) {
        if (imageUri.isNullOrEmpty()) {
            return
        }
        // Request.Builder.url throws IllegalArgumentException for a string it cannot read as an
        // http or https address, and that ends the call as quietly as an empty address.
        val request = try {
            Request.Builder().url(imageUri).build()
        } catch (e: IllegalArgumentException) {
            return
        }
        // Held weakly so that a pending call does not keep the view of a closed screen reachable.
        val viewReference = WeakReference(imageView)
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                GlobalUtils.Log.i("ImageLoader", "Profile image not loaded: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // response.use closes the body even when decoding throws. A non-2xx status, a
                // missing body or bytes that do not decode give null and end here.
                val bitmap = response.use { if (it.isSuccessful) it.body?.byteStream()?.let(BitmapFactory::decodeStream) else null } ?: return
                Handler(Looper.getMainLooper()).post { viewReference.get()?.setImageBitmap(bitmap) }
            }
        })
    }
}
