/*
 * Holds a player error's type, code, message and secure flag, flattening the message onto one line
 * when the error is built.
 */
package com.dratemex.mobile.client.android.player.error

class VDMSPlayerError
@JvmOverloads
constructor(
    val errorType: Int,
    val errorCode: String,
    errorMessage: String,
    val isSecure: Boolean = false
) {

    val errorMessage: String

    init {
        // Each newline becomes a space, so "a\nb" is stored as "a b"; carriage returns are kept.
        this.errorMessage = errorMessage.replace("\n", " ")
    }

    // The error classification arguments are accepted but not stored.
    constructor(
        errorType: Int,
        errorCode: String,
        errorMessage: String,
        isSecure: Boolean = false,
        klass: ErrorCode.Class,
        phase: ErrorCode.Phase,
        category: ErrorCode.Category
    ) : this(errorType, errorCode, errorMessage, isSecure)
}
