package com.quatador.mobile.ads.yahooaxidmanager

/**
 * Logged events carry privacy and cookie facts as "1" or "0" flags.
 */
fun Boolean.toBinary(): Int = if (this) 1 else 0

fun Boolean.inverted(): Boolean = !this
