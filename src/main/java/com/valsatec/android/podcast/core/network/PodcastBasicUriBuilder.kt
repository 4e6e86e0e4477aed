/*
 * Returns a fresh Uri.Builder with the namespace from the SDK's network config and version v1
 * already added as query parameters.
 */
package com.valsatec.android.podcast.core.network

import android.net.Uri
import com.valsatec.android.podcast.core.PCTSdk

object PodcastBasicUriBuilder {
    @JvmStatic
    @JvmOverloads
    fun create(): Uri.Builder = Uri.Builder()
            .appendQueryParameter("namespace", PCTSdk.sConfig.networkConfig.nameSpace)
            .appendQueryParameter("version", "v1")
}
