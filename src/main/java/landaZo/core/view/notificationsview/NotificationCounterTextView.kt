package landaZo.core.view.notificationsview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The count of the user's unread comment notifications, shown on the notifications icon.
 */
class NotificationCounterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
