/*
 * Module-internal string ID constants, each one equal to its own name.
 */
package com.valsatec.article.ui.view.theme

internal object CustomThemeConstants {
    internal const val GT_AMERICA_ID = "GT_AMERICA_ID"
    internal const val YAHOO_SANS_ID = "YAHOO_SANS_ID"
}
