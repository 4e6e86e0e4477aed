/*
 * Builds a vertical layout of an optional guideline text above one row of CommentLabelView, and
 * tracks which label ids are chosen. configureLabelViews must run first, because it builds the
 * label list that the other methods read. Taps and setSelectedLabels both update selectedIds and
 * then notify the count listener.
 */
package landaZo.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import landaZo.common.options.theme.LandaZoThemeParams

/**
 * The labels a new comment may carry, under the spot's guideline text. Between the spot's least
 * and most labels may be chosen; a tap past the most is ignored.
 */
internal class CommentLabelsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val labelViews = mutableListOf<CommentLabelView>()
    /**
     * A linked set keeps insertion order, so getSelectedLabelIds returns ids in the order they
     * were chosen.
     */
    private val selectedIds = linkedSetOf<String>()
    private var maxSelected = 1
    private var selectedLabelsCountChangedListener: (() -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun configureLabelViews(
        labels: List<CommentLabelView.Params>,
        guidelineText: String?,
        minSelected: Int,
        maxSelected: Int,
        themeParams: LandaZoThemeParams
    ) {
        // A maximum below the minimum is raised to it. For example, min 2 and max 1 gives a
        // maximum of 2.
        this.maxSelected = maxSelected.coerceAtLeast(minSelected)
        // Clearing views, labels and choices together lets a second configure call start fresh,
        // with no labels or choices left from the first.
        removeAllViews()
        labelViews.clear()
        selectedIds.clear()
        guidelineText?.let { addView(TextView(context).apply { text = it }) }
        val row = LinearLayout(context).apply { orientation = HORIZONTAL }
        labels.forEach { params ->
            val labelView = CommentLabelView(context, params)
            labelView.setOnClickListener { toggle(labelView) }
            labelViews.add(labelView)
            row.addView(labelView)
        }
        addView(row)
    }

    /**
     * Walks the labels in display order, so the display order decides which ids fit under the
     * maximum. With max 1, ids [b, a] and labels shown as a then b, only a is chosen. Ids that
     * match no label are dropped. The listener fires even when nothing changed.
     */
    fun setSelectedLabels(ids: List<String>) {
        selectedIds.clear()
        labelViews.forEach { labelView ->
            val isChosen = labelView.params.id in ids && selectedIds.size < maxSelected
            if (isChosen) selectedIds.add(labelView.params.id)
            labelView.showSelection(isChosen)
        }
        selectedLabelsCountChangedListener?.invoke()
    }

    fun getSelectedLabelIds(): List<String> = selectedIds.toList()

    fun getSelectedLabelsCount(): Int = selectedIds.size

    fun setSelectedLabelsCountChangedListener(listener: () -> Unit) {
        selectedLabelsCountChangedListener = listener
    }

    /**
     * A tap on a chosen label unchooses it. A tap on an unchosen label chooses it only while fewer
     * than maxSelected are chosen. Otherwise the method returns early, so neither the look nor the
     * listener changes.
     */
    private fun toggle(labelView: CommentLabelView) {
        val id = labelView.params.id
        when {
            id in selectedIds -> selectedIds.remove(id)
            selectedIds.size < maxSelected -> selectedIds.add(id)
            else -> return
        }
        labelView.showSelection(id in selectedIds)
        selectedLabelsCountChangedListener?.invoke()
    }
}
