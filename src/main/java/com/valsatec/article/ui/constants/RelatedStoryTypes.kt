/*
 * Related-story module type keys; each value equals its constant name, e.g.
 * "MODULE_TYPE_READ_MORE_STORIES".
 */
package com.valsatec.article.ui.constants

/**
 * Supported related story module types.
 */
object RelatedStoryTypes {
    const val MODULE_TYPE_ADDITIONAL_STORIES = "MODULE_TYPE_ADDITIONAL_STORIES"
    const val MODULE_TYPE_READ_MORE_STORIES = "MODULE_TYPE_READ_MORE_STORIES"
    const val MODULE_TYPE_RELATED_STORIES = "MODULE_TYPE_RELATED_STORIES"
}
