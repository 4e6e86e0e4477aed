/*
 * Keeps one process-wide YI13N tracker in the companion object. initYI13NInstance creates it once
 * from the given Properties; later calls only write a debug log. getYI13NInstance throws
 * IllegalStateException until the instance exists.
 */
package com.quatador.mobile.analytics

import android.app.Application
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.uda.yi13n.YI13N
import com.yahoo.uda.yi13n.YI13NFactory
import java.util.Properties

class YSNYI13NUtil {
    companion object {
        private var yi13nInstance: YI13N? = null

        @JvmStatic
        fun getYI13NInstance(): YI13N {
            if (yi13nInstance == null) {
                throw IllegalStateException("YI13n is not initialized. Make sure Snoopy is initialized")
            }
            return yi13nInstance!!
        }

        @JvmStatic
        @Throws(Exception::class)
        fun initYI13NInstance(application: Application, yi13nProperties: Properties) {
            if (yi13nInstance == null) {
                yi13nInstance = YI13NFactory.getConfiguredDefault(application, yi13nProperties)
                // The async refresh callback reports success only for response code 0; other codes
                // are not logged.
                yi13nInstance?.forceRefreshAsync { onFlushResponse: Int ->
                    logInitSuccess(onFlushResponse)
                }
            } else {
                Log.d("YSNYI13NUtil", "YI13N instance is already initialized")
            }
        }

        private fun logInitSuccess(onFlushResponse: Int) {
            if (onFlushResponse == 0) {
                Log.d("YSNYI13NUtil", "YI13N started successfully")
            }
        }
    }
}
