package landaZo.common

import android.content.Context

/**
 * A view action that the host may handle itself.
 */
sealed class SPViewActionCallbackType {
    data class OpenUserProfile(val userId: String, val context: Context) : SPViewActionCallbackType()

    object ArticleHeaderPressed : SPViewActionCallbackType()
}

interface SPViewActionsCallbacks {
    fun callback(type: SPViewActionCallbackType, source: SPViewSourceType, postId: String)
}
