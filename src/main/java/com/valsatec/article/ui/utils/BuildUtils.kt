package com.valsatec.article.ui.utils

import com.valsatec.article.ui.BuildConfig

/**
 * Debug-only settings (debug mode, test modules) are switched off in a release build.
 */
fun isReleaseBuild(): Boolean = !BuildConfig.DEBUG
