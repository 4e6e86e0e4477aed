/*
 * A suspend step that turns a code A and a token into a nullable string.
 */
package com.yahoo.android.comments.internal.manager

internal interface SSOManager {
    suspend fun register(codeA: String?, token: String?): String?
}
