/*
 * Callback interface that receives a content Uri, possibly null, as its result.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.net.Uri

interface ContentRequestListener {
    fun onContentResult(uri: Uri?)
}
