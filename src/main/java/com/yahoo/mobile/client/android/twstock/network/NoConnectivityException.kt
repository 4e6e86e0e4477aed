/*
 * IOException thrown when no usable network transport exists at request time.
 */
package com.yahoo.mobile.client.android.twstock.network

import java.io.IOException

class NoConnectivityException : IOException()
