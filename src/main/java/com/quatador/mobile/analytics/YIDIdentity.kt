/*
 * Flushes the YI13N instance from YSNYI13NUtil when a caller signals that the current user is
 * about to change.
 */
package com.quatador.mobile.analytics

import kotlin.jvm.JvmStatic

object YIDIdentity {
    @JvmStatic
    fun currentUserWillChange() {
        YSNYI13NUtil.getYI13NInstance().flush()
    }
}
