/*
 * Holds user, system and debug settings as display strings, each empty by default.
 */
package com.yahoo.mobile.client.android.twstock.developer

data class SharedPreferenceUiModel(
    val userSettings: String = "",
    val systemSettings: String = "",
    val debugSettings: String = ""
)
