package com.valsatec.android.podcast.core.error

/**
 * Thrown where the SDK is used in a way it does not support, such as before it is initialized.
 */
class DeveloperError(message: String) : Error(message)
