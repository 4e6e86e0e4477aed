/*
 * Callback reporting whether a requested permission was granted.
 */
package com.yahoo.mobile.client.android.twstock.util

interface PermissionRequestListener {
    fun onPermissionResult(isGranted: Boolean)
}
