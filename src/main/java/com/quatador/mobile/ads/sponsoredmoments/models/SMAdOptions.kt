/*
 * Holds a page-context map whose setter merges assigned entries into the existing map, so earlier
 * keys survive unless overwritten.
 */
package com.quatador.mobile.ads.sponsoredmoments.models

class SMAdOptions {
    var pageContext = HashMap<String, Any>()
        set(value) {
            field.putAll(value)
        }

    companion object {
        private val logTag = SMAdOptions::class.java.simpleName
    }
}
