/*
 * Singleton header theme that calls the base constructor with no arguments and overrides nothing.
 */
package com.valsatec.article.ui.constants

object RelatedStoryDefaultHeaderTheme : RelatedStoryHeaderTheme()
