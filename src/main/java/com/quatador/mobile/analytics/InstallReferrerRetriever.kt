// Stand-in for the install referrer retrieval from the Play Store's service, which this program
// does not bind to: no referrer is stored.
package com.quatador.mobile.analytics

import android.app.Application

/**
 * Stand-in for the retrieval of the install referrer from the Play Store's install referrer
 * service, which this program does not bind to: start stores no referrer, so YSNSnoopy sends the
 * "referrer" parameter only when one was stored before.
 */
internal class InstallReferrerRetriever {
    fun start(application: Application) {
    }
}
