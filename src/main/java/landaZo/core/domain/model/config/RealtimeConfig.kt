/*
 * Carries one Gson-mapped start timeout, in milliseconds, read from start_timeout_milliseconds.
 */
package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName

internal data class RealtimeConfig(
    @SerializedName("start_timeout_milliseconds")
    val startTimeoutMilliseconds: Int
)
