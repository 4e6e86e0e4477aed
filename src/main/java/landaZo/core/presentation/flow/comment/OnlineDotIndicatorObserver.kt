/*
 * Sets the mediator synchronously from the conversation config's disableOnlineDotIndicator; a
 * missing conversation section gives false.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.domain.model.config.Config

internal class OnlineDotIndicatorObserver<T>(
    private val data: MediatorLiveData<Boolean>
) : Observer<Config?> {
    override fun onChanged(value: Config?) {
        data.value = value!!.conversationConfig?.disableOnlineDotIndicator ?: false
    }
}
