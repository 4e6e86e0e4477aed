package com.quatador.mobile.privacy

import android.net.Uri

/** The result of a trap fetch: the trap page to open, or null when there is none. */
interface TrapsCallback {
    fun success(uri: Uri?)

    fun failure(exception: Exception)
}
