/*
 * Posts the options' article section to a String LiveData, or "default" when the options or their
 * section are null; postValue hands the value to the main thread.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.common.options.ConversationOptions

internal class ArticleSectionObserver<T>(
    private val data: MediatorLiveData<String>,
) : Observer<ConversationOptions?> {
    override fun onChanged(value: ConversationOptions?) {
        value?.articleSection?.let { data.postValue(it) } ?: run { data.postValue("default") }
    }
}
