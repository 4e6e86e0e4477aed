// Stand-in for the maker's absent library planeswalker (listing), written from its callers:
// RecyclerView adapters that hold their data, a per-holder configuration (bound data, clickable
// views, nested lists) and click listeners registered on an adapter for holders of a class, also
// reaching the holders of the adapters of nested lists.
package com.yahoo.mobile.client.android.libs.planeswalker.listing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap

class ViewHolderEvent(val holder: RecyclerView.ViewHolder)

fun interface OnViewHolderClickListener {
    fun onClicked(event: ViewHolderEvent)
}

/**
 * What a holder carries: the data last bound to it, the views that report clicks and the nested
 * lists whose adapters take on the click listeners of the holder's adapter.
 */
class ViewHolderConfiguration {
    var position: Int = RecyclerView.NO_POSITION
    var data: Any? = null
    var nestedRecyclerViews: List<RecyclerView> = emptyList()
    internal var clickableViews: List<View> = emptyList()
}

private val holderConfigurations = WeakHashMap<RecyclerView.ViewHolder, ViewHolderConfiguration>()

fun RecyclerView.ViewHolder.getConfiguration(): ViewHolderConfiguration =
    holderConfigurations.getOrPut(this) { ViewHolderConfiguration() }

fun config(holder: RecyclerView.ViewHolder, block: ViewHolderConfiguration.() -> Unit) {
    holder.getConfiguration().block()
}

fun setData(holder: RecyclerView.ViewHolder, position: Int, data: Any?) {
    holder.getConfiguration().apply {
        this.position = position
        this.data = data
    }
}

@JvmName("setDataOf")
fun RecyclerView.ViewHolder.setData(position: Int, data: Any?) = setData(this, position, data)

fun inflateItemView(parent: ViewGroup, @LayoutRes layoutResId: Int): View =
    LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)

/**
 * A holder's side of the event hub: the views whose clicks go to the adapter's listeners.
 */
class ViewHolderEventHub internal constructor(private val configuration: ViewHolderConfiguration) {
    fun setClickableViews(vararg views: View) {
        configuration.clickableViews = views.toList()
    }
}

fun RecyclerView.ViewHolder.eventHub(block: ViewHolderEventHub.() -> Unit) {
    ViewHolderEventHub(getConfiguration()).block()
}

/**
 * Matches the holders of [holderClass] and of its subclasses.
 */
fun childOf(holderClass: Class<out RecyclerView.ViewHolder>): (RecyclerView.ViewHolder) -> Boolean =
    { holder -> holderClass.isInstance(holder) }

class AdapterConfiguration {

    private val clickListeners = mutableListOf<Pair<(RecyclerView.ViewHolder) -> Boolean, OnViewHolderClickListener>>()
    private val parents = LinkedHashSet<AdapterConfiguration>()

    /**
     * For holders of exactly [holderClass].
     */
    fun setOnClickListener(holderClass: Class<out RecyclerView.ViewHolder>, listener: OnViewHolderClickListener) {
        setOnClickListener({ holder -> holder.javaClass == holderClass }, listener)
    }

    fun setOnClickListener(matcher: (RecyclerView.ViewHolder) -> Boolean, listener: OnViewHolderClickListener) {
        clickListeners += matcher to listener
    }

    /**
     * Wires a new holder: its clickable views call the listeners that match it when clicked, and
     * the adapters of its nested lists take on this configuration's listeners.
     */
    fun applyTo(holder: RecyclerView.ViewHolder) {
        val holderConfiguration = holder.getConfiguration()
        holderConfiguration.clickableViews.forEach { view ->
            view.setOnClickListener { dispatchClick(holder) }
        }
        holderConfiguration.nestedRecyclerViews.forEach { recyclerView ->
            (recyclerView.adapter as? ConfigurableAdapter)?.configuration?.parents?.add(this)
        }
    }

    private fun dispatchClick(holder: RecyclerView.ViewHolder) {
        val event = ViewHolderEvent(holder)
        matchingListeners(holder, HashSet()).forEach { it.onClicked(event) }
    }

    private fun matchingListeners(
        holder: RecyclerView.ViewHolder,
        visited: MutableSet<AdapterConfiguration>
    ): List<OnViewHolderClickListener> {
        if (!visited.add(this)) return emptyList()
        return clickListeners.filter { (matcher, _) -> matcher(holder) }.map { it.second } +
            parents.flatMap { it.matchingListeners(holder, visited) }
    }
}

interface ConfigurableAdapter {
    val configuration: AdapterConfiguration
}

fun ConfigurableAdapter.eventHub(block: AdapterConfiguration.() -> Unit) {
    configuration.block()
}

class DefaultConfigurableAdapter : ConfigurableAdapter {
    override val configuration = AdapterConfiguration()
}

class DefaultDataSet<T> : MutableList<T> by ArrayList()
