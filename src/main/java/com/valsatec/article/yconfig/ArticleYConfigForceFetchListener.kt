/*
 * Receives the callbacks of the forced yconfig refresh that ArticleYConfigManager.init starts, and
 * only writes each outcome to the debug log under that manager's tag, leaving the cached config
 * unchanged.
 */
package com.valsatec.article.yconfig

import android.util.Log
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener

internal class ArticleYConfigForceFetchListener internal constructor() : ConfigManagerForceFetchListener {
    override fun onForceFetchError(configManagerError: ConfigManagerError?) {
        Log.d(ArticleYConfigManager.TAG, "YConfig Force Fetch Listener Error - $configManagerError")
    }

    override fun onForceFetchFinished() {
        Log.d(ArticleYConfigManager.TAG, "YConfig Force Fetch Completed")
    }

    override fun onForceFetchSuccess() {
        Log.d(ArticleYConfigManager.TAG, "YConfig Force Fetch Listener Success")
    }
}
