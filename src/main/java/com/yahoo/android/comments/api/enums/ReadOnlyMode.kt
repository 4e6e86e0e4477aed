/*
 * Three read-only settings, Default, Enable and Disable, with no behavior.
 */
package com.yahoo.android.comments.api.enums

enum class ReadOnlyMode {
    Default,
    Enable,
    Disable
}
