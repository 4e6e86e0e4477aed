package com.yahoo.canvass.stream.ui.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.ui.view.listener.GifSelectedListener
import com.yahoo.canvass.stream.ui.view.viewholder.GifSelectViewHolder

/**
 * The [CanvassAdapter] to display [Gif]s in a RecyclerView.
 *
 * @property gifSelectedListener the listener that will be called when a Gif is selected.
 */
class GifAdapter(private val gifSelectedListener: GifSelectedListener)
    : CanvassAdapter<Gif, GifSelectViewHolder>() {

    /**
     * Binds a Gif to the given [GifSelectViewHolder] at the given position.
     */
    override fun onBindViewHolder(holder: GifSelectViewHolder, position: Int) {
        // The list holds T?, so getItem can hand bind a null Gif.
        holder.bind(getItem(position))
    }

    /**
     * Creates a [GifSelectViewHolder].
     * @param parent the parent ViewGroup.
     * @param viewType the view type.
     *
     * @return the created [GifSelectViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GifSelectViewHolder {
        // Passing parent with attachToRoot false keeps the XML root's layout params and leaves
        // attaching to RecyclerView.
        val gifSelectView = LayoutInflater.from(parent.context)
                .inflate(R.layout.canvass_gif_select_view, parent, false)

        return GifSelectViewHolder(gifSelectView, gifSelectedListener)
    }
}
