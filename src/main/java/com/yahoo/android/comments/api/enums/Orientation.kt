/*
 * Two choices: landscape orientation enabled or landscape orientation disabled.
 */
package com.yahoo.android.comments.api.enums

enum class Orientation {
    LANDSCAPE_ENABLED,
    LANDSCAPE_DISABLED
}
