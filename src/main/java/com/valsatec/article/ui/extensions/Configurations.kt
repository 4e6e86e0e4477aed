package com.valsatec.article.ui.extensions

import android.content.res.Configuration
import java.util.Locale

/**
 * The first locale of the configuration, or the JVM default when it has none.
 */
fun Configuration.getDefaultLocale(): Locale =
    if (locales.isEmpty) Locale.getDefault() else locales[0]

@JvmName("defaultLocaleOf")
fun getDefaultLocale(configuration: Configuration): Locale = configuration.getDefaultLocale()
