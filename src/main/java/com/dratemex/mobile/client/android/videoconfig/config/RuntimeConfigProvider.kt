/*
 * Holds nullable runtime overrides in one shared, replaceable instance, where a null field means
 * no override is set.
 */
package com.dratemex.mobile.client.android.videoconfig.config

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class RuntimeConfigProvider(
    var isYCrashManagerEnabled: Boolean? = null,
    var topLevelExceptionBeQuietSeconds: Int? = null
) {

    fun getFinalYCrashManagerEnabled(defaultValue: Boolean): Boolean {
        return isYCrashManagerEnabled ?: defaultValue
    }

    @InternalApi
    companion object {
        var instance = RuntimeConfigProvider()

        fun reset() {
            // Swaps in a new object rather than clearing fields, so code still holding the old
            // instance keeps its values.
            instance = RuntimeConfigProvider()
        }
    }
}
