/*
 * Copies each non-null labels config into the mediator synchronously; a null config is ignored, so
 * the last known config stays in place.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.domain.model.CommentLabelsConfig

internal class CommentLabelsConfigObserver<T>(
    private val data: MediatorLiveData<CommentLabelsConfig?>
) : Observer<CommentLabelsConfig?> {
    override fun onChanged(config: CommentLabelsConfig?) {
        config?.let {
            data.value = it
        }
    }
}
