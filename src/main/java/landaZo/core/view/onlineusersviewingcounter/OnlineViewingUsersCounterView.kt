/*
 * Shows the count published by a view model. Zero or less hides the view. configure ties the
 * observer to the view's lifecycle owner when one exists, and otherwise observes forever.
 * Detaching from the window removes the observer in both cases.
 */
package landaZo.core.view.onlineusersviewingcounter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner

/**
 * How many users read the conversation right now; hidden while nobody else does.
 */
class OnlineViewingUsersCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var viewModel: OnlineViewingUsersCounterViewModeling? = null
    /**
     * One observer instance is needed, so that removeObserver can find the one that was added.
     */
    private val countObserver = Observer<Int> { count ->
        text = count.toString()
        visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun configure(viewModel: OnlineViewingUsersCounterViewModeling) {
        // Detaching from the previous model first keeps the view following one model only.
        this.viewModel?.outputs?.viewingUsersCount?.removeObserver(countObserver)
        this.viewModel = viewModel
        val owner = findViewTreeLifecycleOwner()
        if (owner != null) {
            viewModel.outputs.viewingUsersCount.observe(owner, countObserver)
        } else {
            // Without a lifecycle owner nothing removes this observer until onDetachedFromWindow.
            viewModel.outputs.viewingUsersCount.observeForever(countObserver)
        }
    }

    override fun onDetachedFromWindow() {
        viewModel?.outputs?.viewingUsersCount?.removeObserver(countObserver)
        super.onDetachedFromWindow()
    }
}
