/*
 * Uses each config change only as a trigger and never reads the config: the mediator's provider is
 * replaced synchronously with whatever GetGiphyProviderUseCase returns at that moment.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.common.gif.SpotGiphyProvider
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.usecase.GetGiphyProviderUseCase

internal class GiphyProviderObserver<T>(
    private val data: MediatorLiveData<SpotGiphyProvider?>,
    private val model: CommentCreationViewModel,
    private val getGiphyProviderUseCase: GetGiphyProviderUseCase,
) : Observer<Config?> {
    override fun onChanged(value: Config?) {
        data.value = getGiphyProviderUseCase.execute()
    }
}
