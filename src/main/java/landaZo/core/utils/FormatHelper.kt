package landaZo.core.utils

import android.content.Context
import android.text.format.DateUtils
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Formats for the comments service and the screens: conversation ids as the service's paths carry
 * them, and message times relative to now.
 */
class FormatHelper {

    /** A message time, given in seconds since the epoch, as e.g. "5 minutes ago". */
    fun timeFormat(context: Context, timeInSeconds: Long): String =
        DateUtils.getRelativeTimeSpanString(
            timeInSeconds * 1000,
            System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS
        ).toString()

    companion object {
        private const val CHARSET = "UTF-8"

        fun encodePostId(postId: String): String = URLEncoder.encode(postId, CHARSET)

        fun decodePostId(encodedPostId: String): String = URLDecoder.decode(encodedPostId, CHARSET)
    }
}
