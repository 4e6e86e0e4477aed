/*
 * Shows a conversation's notifications in a list. onCreate injects dependencies, connects the list
 * adapter and title to the view model's data, and hands the post id to the view model, which loads
 * the list. A tapped row goes back to the view model, which marks it read. Unread rows are drawn
 * bold, and the title shows the counter's total count.
 */
package landaZo.core.presentation.flow.notifications

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.domain.model.Notification
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.utils.FormatHelper

/**
 * The user's notifications of a conversation, opened from the notification bar of the
 * pre-conversation view; unread ones are shown in bold and become read when tapped.
 */
internal class NotificationsActivity : BaseMvvmActivity<NotificationsViewModel>(R.layout.landazo_core_activity_notifications) {

    override val toolbarType = ToolbarType.DEFAULT

    /**
     * The click lambda reads viewModel only when a row is tapped, which happens after onCreate has
     * run.
     */
    private val notificationsAdapter = NotificationsAdapter { viewModel.onNotificationClicked(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so injected members are in place when the base
        // activity sets itself up. When coreComponent is null, the injection is skipped.
        LandaZoSdkManager.instance.coreComponent?.injectNotificationActivity(this)
        super.onCreate(savedInstanceState)
        findViewById<RecyclerView>(R.id.landazo_core_notifications_list).apply {
            layoutManager = LinearLayoutManager(this@NotificationsActivity)
            adapter = notificationsAdapter
        }
        observe(viewModel.notificationsLiveData) { notifications ->
            notificationsAdapter.setNotifications(notifications)
        }
        observe(viewModel.notificationCounterLiveData) { counter ->
            title = getString(R.string.landazo_core_notifications_title, counter.totalCount)
        }
        // With no post id, the view model is never given one and no notifications load.
        getPostId()?.let { viewModel.onPostIdSetup(it) }
    }

    override val viewModel: NotificationsViewModel
        get() = ViewModelProvider(this, viewModelFactory).get(NotificationsViewModel::class.java)

    private class NotificationsAdapter(
        private val onClick: (Notification) -> Unit
    ) : RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>() {

        private var notifications: List<Notification> = emptyList()
        private val formatHelper = FormatHelper()

        fun setNotifications(notifications: List<Notification>) {
            this.notifications = notifications
            // The list is replaced as a whole and every row is bound again.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotificationViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        )

        override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
            val notification = notifications[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).apply {
                text = notification.text
                // Unread notifications are bold and read ones normal. Setting the weight in both
                // cases resets a recycled row that last showed the other kind.
                setTypeface(null, if (notification.read) Typeface.NORMAL else Typeface.BOLD)
            }
            holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                formatHelper.timeFormat(holder.itemView.context, notification.time)
            // Each click passes on the notification bound to that row; the view model ignores
            // notifications that are already read.
            holder.itemView.setOnClickListener { onClick(notification) }
        }

        override fun getItemCount() = notifications.size

        class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        fun start(context: Context, postId: String, themeParams: LandaZoThemeParams) {
            Intent(context, NotificationsActivity::class.java).apply {
                // The post id and the theme parameters both travel as intent extras.
                putExtra("post_id", postId)
                putExtras(themeParams.toBundle())
            }.let {
                context.startActivity(it)
            }
        }
    }
}
