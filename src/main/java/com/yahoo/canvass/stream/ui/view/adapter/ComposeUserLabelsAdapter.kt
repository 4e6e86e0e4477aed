package com.yahoo.canvass.stream.ui.view.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.label.ComposeUserLabel
import com.yahoo.canvass.stream.ui.view.listener.OnUserLabelSelectedListener

/**
 * The RecyclerView adapter for the user labels.
 *
 * @param userLabels the list of [ComposeUserLabel]s to display in the horizontal carousel.
 * @param multiSelect true if we want to allow user to select multiple label options, false otherwise.
 */
class ComposeUserLabelsAdapter(
        val userLabels: List<ComposeUserLabel>,
        private val multiSelect : Boolean
) : RecyclerView.Adapter<ComposeUserLabelsAdapter.UserLabelViewHolder>(), OnUserLabelSelectedListener {

    /**
     * Map: name of the user label -> set of user label uuids of that user label name.
     * User labels that share a name count as the same label option in [selectedUserLabels].
     */
    private val selectedUuidsByName : MutableMap<String, MutableSet<String>> = LinkedHashMap()

    /**
     * Every distinct name gets a set up front, so the !! in onBindViewHolder holds for every label
     * in userLabels. Labels sharing a name share one set, and the LinkedHashMap keeps the order of
     * first appearance.
     */
    init {
        // This puts all the unique keys with empty set of uuids as values in the map.
        val userLabelNames = userLabels.map { it.name }
        userLabelNames.toSet().forEach {
            selectedUuidsByName[it] = LinkedHashSet()
        }

    }

    override fun getItemCount(): Int {
        return userLabels.size
    }

    override fun onBindViewHolder(holder: UserLabelViewHolder, position: Int) {
        // The chip is drawn selected only if its own uuid is in its name's set.
        val selectedUUIDs: Set<String> = selectedUuidsByName[userLabels[position].name]!!
        holder.bindUserLabel(userLabels[position], this, selectedUUIDs)
    }

    /**
     * Inflating with a null root discards the layout params of the XML root.
     */
    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserLabelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.canvass_compose_user_label_layout, null, false)
        return UserLabelViewHolder(view)
    }

    /**
     * In single-select mode this add is wiped by the clear below, and the second add is the one
     * that keeps the click.
     */
    override fun onUserLabelAdded(userLabel: ComposeUserLabel) {
        selectedUuidsByName[userLabel.name]?.add(userLabel.uuid)
        // Single-select empties every set, restores only this uuid and rebinds all chips, so
        // previously selected chips repaint as deselected.
        if(!multiSelect) {
            // clear all selections
            selectedUuidsByName.forEach { it.value.clear() }
            // Add the new user label clicked
            selectedUuidsByName[userLabel.name]?.add(userLabel.uuid)
            // repaint data to show user changes
            notifyDataSetChanged()
        }
    }

    /**
     * Removes only this uuid. The name stays in selectedUserLabels while another label with that
     * name still has its uuid selected.
     */
    override fun onUserLabelRemoved(userLabel: ComposeUserLabel) {
        selectedUuidsByName[userLabel.name]?.remove(userLabel.uuid)
    }

    /**
     * The selected user labels.
     * List containing the names of the selected [ComposeUserLabel]s.
     */
    val selectedUserLabels: List<String>
        get() {
            // Collects names whose set is non-empty, in map order. For labels A(u1), A(u2) and
            // B(u3) with only u2 selected, the result is ["A"].
            val tempMap = mutableMapOf<String, Set<String>>()
            selectedUuidsByName.forEach {
                if(it.value.isNotEmpty()) {
                    tempMap[it.key] = it.value
                }
            }
            return tempMap.keys.toList()
        }

    /**
     * The ViewHolder for the user label chip.
     */
    class UserLabelViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

        private val textView: TextView = containerView.findViewById(R.id.compose_user_label_text_view)
        private val imageView: ImageView = containerView.findViewById(R.id.compose_user_label_image_view)

        /**
         * Binds the [ComposeUserLabel] information to the views.
         * @param userLabel the [ComposeUserLabel] to bind.
         * @param onUserLabelSelectedListener the listener for whenever a user label chip is selected or deselected.
         * @param selectedUUIDs the uuids of the selected user labels.
         */
        fun bindUserLabel(userLabel: ComposeUserLabel, onUserLabelSelectedListener: OnUserLabelSelectedListener, selectedUUIDs: Set<String>) {

            // Both views are reset because holders are recycled and an earlier bind may have set
            // them to GONE.
            textView.visibility = View.VISIBLE
            imageView.visibility = View.VISIBLE

            // Label text or display image, or show nothing
            if (userLabel.displayText.isNotBlank()) {
                textView.text = userLabel.displayText
            } else {
                textView.visibility = View.GONE
            }

            if (userLabel.displayImageId != 0) {
                imageView.setImageResource(userLabel.displayImageId)
            } else {
                imageView.visibility = View.GONE
            }

            // This is a var because the click listener captures and flips it. Each bind installs a
            // new listener seeded from selectedUUIDs.
            var isSelected = selectedUUIDs.contains(userLabel.uuid)
            containerView.isSelected = isSelected
            textView.isSelected = isSelected
            imageView.isSelected = isSelected

            // Text color
            if (userLabel.textColor != 0) {
                // A value of 0 means no color resource, and in that case the views keep whatever
                // colors they already have.
                val textColor = ContextCompat.getColorStateList(containerView.context, userLabel.textColor)
                textView.setTextColor(textColor)
                // Set our image view tint color
                ImageViewCompat.setImageTintList(imageView, textColor)
            }

            // Background
            if (userLabel.backgroundColor != 0) {
                val bgColorList = ContextCompat.getColorStateList(containerView.context, userLabel.backgroundColor)
                // The chip layout's background must be a GradientDrawable, or this cast throws
                // ClassCastException.
                val bgDrawable = containerView.background.mutate() as GradientDrawable
                bgDrawable.setColor(bgColorList)
            }

            // Outline
            if(userLabel.outlineColor != 0) {
                val outlineColor = ContextCompat.getColorStateList(containerView.context, userLabel.outlineColor)
                val bgDrawable = containerView.background.mutate() as GradientDrawable
                bgDrawable.setStroke(containerView.context.resources.getDimensionPixelSize(R.dimen.canvass_user_label_outline_width), outlineColor)
            }


            // Local state flips before the callback. In single-select mode, onUserLabelAdded then
            // rebinds every chip from the map.
            containerView.setOnClickListener {
                // State invert
                isSelected = !isSelected
                containerView.isSelected = isSelected
                textView.isSelected = isSelected
                imageView.isSelected = isSelected

                // Callbacks
                if(isSelected) {
                    onUserLabelSelectedListener.onUserLabelAdded(userLabel)
                } else {
                    onUserLabelSelectedListener.onUserLabelRemoved(userLabel)
                }
            }
        }
    }
}
