/*
 * Shows a read-only row of message user label chips in a RecyclerView, backed by the list passed
 * to the constructor. onCreateViewHolder inflates one chip layout per holder, and onBindViewHolder
 * hands the label at that position to MessageUserLabelViewHolder, which fills in the text, image,
 * colours and background from the label's fields. The adapter keeps no selection state and no
 * click listeners, so binding is the only work done per chip.
 */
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
import com.yahoo.canvass.stream.data.entity.label.MessageUserLabel

/**
 * The RecyclerView adapter for the user labels.
 *
 * @property userLabels the list of [MessageUserLabel]s to display in the horizontal carousel.
 */
class MessageUserLabelsAdapter(val userLabels: List<MessageUserLabel>)
    : RecyclerView.Adapter<MessageUserLabelsAdapter.MessageUserLabelViewHolder>() {

    override fun getItemCount(): Int {
        return userLabels.size
    }

    /**
     * The holder gets only the label, so the same list index drives both the count in getItemCount
     * and the chip that is drawn.
     */
    override fun onBindViewHolder(holder: MessageUserLabelViewHolder, position: Int) {
        holder.bindUserLabel(userLabels[position])
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageUserLabelViewHolder {
        // Inflating with a null root means the layout params on the chip's XML root are not
        // applied; the lint warning for this is suppressed.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.canvass_message_user_label_layout, null, false)
        return MessageUserLabelViewHolder(view)
    }


    /**
     * The ViewHolder for the user label chip.
     */
    class MessageUserLabelViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val textView: TextView = view.findViewById(R.id.message_user_label_text_view)
        private val imageView: ImageView = view.findViewById(R.id.message_user_label_image_view)

        /**
         * Binds the [MessageUserLabel] information to the views.
         *
         * @param userLabel the [MessageUserLabel] to bind.
         */
        fun bindUserLabel(userLabel: MessageUserLabel) {

            // Holders are recycled, so both views are reset to visible before this label decides
            // which to hide; otherwise a GONE left by an earlier label would stick.
            textView.visibility = View.VISIBLE
            imageView.visibility = View.VISIBLE

            // Label text or display image, or show nothing
            if (userLabel.displayText.isNotBlank()) {
                textView.text = userLabel.displayText
            } else {
                textView.visibility = View.GONE
            }

            // A zero image id means the label has no image; with blank text as well, both views
            // end up GONE.
            if (userLabel.displayImageId != 0) {
                imageView.setImageResource(userLabel.displayImageId)
            } else {
                imageView.visibility = View.GONE
            }

            // Text color
            if (userLabel.textColor != 0) {
                // The resource id resolves to one ColorStateList, which both colours the text and
                // tints the image below.
                val textColor = ContextCompat.getColorStateList(view.context, userLabel.textColor)
                textView.setTextColor(textColor)
                // Set our image view tint color
                ImageViewCompat.setImageTintList(imageView, textColor)
            }

            // Background
            if (userLabel.backgroundColor != 0) {
                val bgColorList = ContextCompat.getColorStateList(view.context, userLabel.backgroundColor)
                // The cast requires the chip background to be a GradientDrawable. mutate() keeps
                // the colour change from reaching other views that share the same drawable state.
                val bgDrawable = view.background.mutate() as GradientDrawable
                bgDrawable.setColor(bgColorList)
            }
        }
    }
}
