/*
 * Renders each LandaZoConnect as one login button in the RecyclerView and reports clicks through
 * an optional listener. The activity sets the listener and the dark mode flag, then replaces the
 * whole list with setItems. Each bind reads the current flag.
 */
package landaZo.core.presentation.flow.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import landaZo.core.R
import landaZo.core.domain.model.LandaZoConnect

internal class LoginAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<LandaZoConnect> = mutableListOf()
    private var listener: LoginAdapterListener? = null
    private var darkMode: Boolean = false

    override fun getItemCount(): Int = items.size

    /**
     * Every holder is created as ButtonViewHolder, so the cast cannot fail.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as ButtonViewHolder).bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        ButtonViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.landazo_core_item_login_button, parent, false)
        )

    /**
     * The list is replaced, not copied, and every row is redrawn.
     */
    fun setItems(items: List<LandaZoConnect>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setListener(listener: LoginAdapterListener) {
        this.listener = listener
    }

    /**
     * Only turns dark mode on. Rows bound before this call keep their old background until they
     * are rebound.
     */
    fun setupDarkMode() {
        darkMode = true
    }

    inner class ButtonViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        fun bind(item: LandaZoConnect) {
            itemView.findViewById<Button>(R.id.landazo_core_item_login_button)
                .run {
                    if (darkMode) {
                        setBackgroundResource(R.drawable.landazo_core_bg_login_button_dark)
                    }
                    // The icon goes on the start side. Zero means no drawable on the other three
                    // sides.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes,
                        0, 0, 0)
                    text = resources.getString(item.titleRes)
                    // The listener is read at click time, so a tap before setListener is silently
                    // ignored.
                    setOnClickListener {
                        listener?.onClick(item)
                    }
                }
        }
    }

    interface LoginAdapterListener {
        fun onClick(network: LandaZoConnect)
    }
}
