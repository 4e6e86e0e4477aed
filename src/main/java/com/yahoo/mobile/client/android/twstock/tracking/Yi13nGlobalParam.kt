/*
 * Key/value pair that Tracker.setGlobalParameter forwards unchanged to OathAnalytics.
 */
package com.yahoo.mobile.client.android.twstock.tracking

abstract class Yi13nGlobalParam {
    abstract val key: String
    abstract val value: String
}
