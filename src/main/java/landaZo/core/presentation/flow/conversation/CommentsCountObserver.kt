/*
 * Formats each comment total it observes into the landazo_core_comments_count string resource and
 * posts the text to the given MediatorLiveData; a null total is passed to String.format unchanged.
 */
package landaZo.core.presentation.flow.conversation

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import landaZo.core.R

internal class CommentsCountObserver(
    private val data: MediatorLiveData<String>,
    private val model: ConversationFragmentViewModel
) : Observer<Int?> {
    override fun onChanged(total: Int?) {
        val commentsCountFormat =
            model.resourceProvider.getString(R.string.landazo_core_comments_count)
        val commentCount = String.format(commentsCountFormat, total)
        data.postValue(commentCount)
    }
}
