/*
 * Posts the mobile SDK's comment character limit only when its config says the counter should
 * show; otherwise nothing is posted and the earlier limit stays.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.domain.model.config.Config

internal class CommentCounterLimitObserver<T>(
    private val data: MediatorLiveData<Int?>
) : Observer<Config?> {
    override fun onChanged(value: Config?) {
        value!!.mobileSdk?.let {
            if (it.shouldShowCommentCounter) data.postValue(it.commentCounterCharactersLimit)
        }
    }
}
