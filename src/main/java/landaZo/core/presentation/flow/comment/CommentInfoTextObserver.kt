/*
 * Maps reply info to a text: null info means a root comment, so commentInfoText gets false,
 * otherwise true; when commentInfoText returns null, nothing is posted.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.data.remote.model.CreateCommentInfo

internal class CommentInfoTextObserver<T>(
    private val data: MediatorLiveData<String?>,
    private val model: CommentCreationViewModel,
) : Observer<CreateCommentInfo?> {
    override fun onChanged(value: CreateCommentInfo?) {
        val isRootComment = (value == null)
        model.commentInfoText(!isRootComment)
            ?.let { data.postValue(it) }
    }
}
