/*
 * Shared UI values: corner radius, summary character cap and a comments-tip key.
 */
package com.valsatec.article.ui.constants

object UIConstants {

  const val ROUNDED_CORNER_RADIUS = 20

  const val SUMMARY_MAX_CHARACTERS = 160

  const val COMMENTS_TIP_SHOWN = "COMMENTS_TIP_SHOWN"
}
