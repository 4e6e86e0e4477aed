/*
 * Handles an image upload failure: inside the model's execute it builds a native error event and
 * sends it for the current post, then posts the general error message and removes the attached
 * image.
 */
package landaZo.core.presentation.flow.comment

import landaZo.core.R

internal class ImageUploadErrorHandler(
    private val callback: ImageUploadCallback
) : (String) -> Unit {
    override fun invoke(error: String) {
        callback.model.execute {
            with(callback.model) {
                errorEventCreator.createNativeError(error)
                    .let { event -> sendErrorEventUseCase.execute(currentPostId, event) }
            }
        }
        callback.model.generalErrorMessage.postValue(R.string.landazo_core_general_error)
        callback.model.onGifOrImageRemoved()
    }
}
