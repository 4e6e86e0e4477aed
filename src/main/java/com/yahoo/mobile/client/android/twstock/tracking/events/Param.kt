package com.yahoo.mobile.client.android.twstock.tracking.events

/**
 * Marks a string that is sent as the value of a tracking parameter.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class Param
