/*
 * Holds display options; every field is nullable, and darkBackground defaults to false.
 */
package com.valsatec.article.ui.viewmodel

data class HeroModule(
    val darkBackground: Boolean? = false,
    val headlinePosition: String? = null,
    val type: String? = null
)
