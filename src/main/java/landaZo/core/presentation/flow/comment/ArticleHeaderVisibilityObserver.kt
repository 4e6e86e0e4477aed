/*
 * Writes false into the shared Boolean LiveData, synchronously through value, when the options
 * turn the article header off; an enabled header leaves the value untouched.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.common.options.ConversationOptions

internal class ArticleHeaderVisibilityObserver<T>(
    private val data: MediatorLiveData<Boolean?>
) : Observer<ConversationOptions?> {
    override fun onChanged(src: ConversationOptions?) {
        if (!src!!.displayArticleHeader) data.value = false
    }
}
