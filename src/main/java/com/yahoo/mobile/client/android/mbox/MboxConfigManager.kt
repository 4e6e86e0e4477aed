/*
 * Reports fixed build-mode flags; only the functional-test flag can change, and it comes from a
 * system property.
 */
package com.yahoo.mobile.client.android.mbox

object MboxConfigManager {

    val isDebug: Boolean
        get() = false

    val isDogfood: Boolean
        get() = false

    val isRelease: Boolean
        get() = true

    /**
     * True only when the property is exactly "true"; an unset property gives null and so false.
     */
    val isFunctionalTest: Boolean
        get() = "true" == System.getProperty("functionalTest")
}
