/*
 * Relays each CreateCommentInfo, null included, into the mediator LiveData through postValue, so
 * the mediator changes on a later main-thread dispatch.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.data.remote.model.CreateCommentInfo

internal class CommentInfoForwarder<T>(
    private val data: MediatorLiveData<CreateCommentInfo?>,
) : Observer<CreateCommentInfo?> {
    override fun onChanged(value: CreateCommentInfo?) {
        data.postValue(value)
    }
}
