/*
 * Names two actions, Collapse and Expand, as a closed set of values.
 */
package com.yahoo.mobile.client.android.twstock.qsp

enum class ActionType {
    Collapse,
    Expand,
}
