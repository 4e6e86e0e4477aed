/*
 * Pairs a read-only mode flag with the message shown for it.
 */
package com.yahoo.canvass.stream.data.entity.openwebmigration

data class OpenWebReadOnlyMode(val message: String, val isEnabled: Boolean)
