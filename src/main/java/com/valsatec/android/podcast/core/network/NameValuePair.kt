/*
 * Holds one name and value string pair with value equality.
 */
package com.valsatec.android.podcast.core.network

data class NameValuePair(val name: String, val value: String)
