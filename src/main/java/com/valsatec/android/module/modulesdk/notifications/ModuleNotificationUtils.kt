/*
 * Writes a link and a module view type into a Bundle under fixed keys, and reads each back out.
 * The getters return null when their key is absent.
 */
package com.valsatec.android.module.modulesdk.notifications

import android.os.Bundle

object ModuleNotificationUtils {

    fun getBundleForLink(link: String, moduleViewType: String): Bundle {
        val bundle = Bundle()
        bundle.putString("module_notification_module_view_type", moduleViewType)
        // The content type is always set to the link constant, and no getter here reads it back.
        bundle.putString("module_notification_content_type", "MODULE_CONTENT_TYPE_LINK")
        bundle.putString("module_notification_content_link", link)
        return bundle
    }

    fun getLinkFromBundle(bundle: Bundle): String? {
        return bundle.getString("module_notification_content_link", null)
    }

    fun getModuleViewTypeFromBundle(bundle: Bundle): String? {
        return bundle.getString("module_notification_module_view_type", null)
    }
}
