/*
 * Maps server status strings to CommentStatus, both through Gson's SerializedName names and
 * through getCommentStatus for raw strings.
 */
package landaZo.core.domain.appenum

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class CommentStatus : Serializable {
    @SerializedName("blocked")
    BLOCKED,
    @SerializedName("pending")
    PENDING,
    @SerializedName("require_approval")
    REQUIRE_APPROVAL,
    @SerializedName("reject")
    REJECT,
    @SerializedName("deleted")
    DELETED,
    @SerializedName("unknown")
    UNKNOWN;

    companion object {
        fun getCommentStatus(from: String?): CommentStatus = when {
            // Any string containing "block", such as "unblocked", maps to BLOCKED before the exact
            // matches are tried; null and unmatched strings fall to UNKNOWN.
            from?.contains("block") == true -> BLOCKED
            else ->
                when (from) {
                    "blocked" -> BLOCKED
                    "pending" -> PENDING
                    "require_approval" -> REQUIRE_APPROVAL
                    "reject" -> REJECT
                    "deleted" -> DELETED
                    else -> UNKNOWN
                }
        }
    }
}
