/*
 * Defines int constants naming the environment; source-only retention keeps the annotation out of
 * compiled classes.
 */
package com.dratemex.mobile.client.android.videoconfig

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class Environment {
    companion object {
        const val DEVELOPMENT = 0
        const val PRODUCTION = 1
    }
}
