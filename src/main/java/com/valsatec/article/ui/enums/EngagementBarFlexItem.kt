/*
 * Engagement bar items; value() gives the lowercase name, e.g. COPY_LINK becomes "copy_link".
 */
package com.valsatec.article.ui.enums

enum class EngagementBarFlexItem {
  NONE,
  FACEBOOK,
  TWITTER,
  COPY_LINK,
  SHARE,
  FONT_SIZE,
  COMMENTS_ICON,
  ;

  fun value() = name.lowercase()
}
