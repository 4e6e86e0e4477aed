package com.valsatec.article.core.extensions

import android.content.res.Configuration
import java.util.Locale

/**
 * The first locale of the configuration, or the JVM default when it has none.
 */
fun getDefaultLocale(configuration: Configuration): Locale =
    if (configuration.locales.isEmpty) Locale.getDefault() else configuration.locales[0]
