/*
 * On false, posts the reply info's message if there is one, otherwise nothing; true or null clears
 * the text by posting null.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

internal class ReplyMessageObserver<T>(
    private val data: MediatorLiveData<String?>,
    private val model: CommentCreationViewModel,
) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (value == false) model.replyCommentInfo?.replyMessage?.let { data.postValue(it) }
        else data.postValue(null)
    }
}
