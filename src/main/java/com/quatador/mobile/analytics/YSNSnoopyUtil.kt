/*
 * Static entry point that forwards a custom user id and its type to YSNSnoopy.
 */
package com.quatador.mobile.analytics

object YSNSnoopyUtil {
    @JvmStatic
    fun setCustomUserId(userID: String?, userIDType: String?) {
        YSNSnoopy.getInstance().setCustomUserId(userID, userIDType);
    }
}
