/*
 * Finishes an image upload: it stores the width and height as the model's image data and posts
 * false to the in-progress flag. This happens only while an upload is running and its publicId is
 * still the current one, so a stale callback is dropped.
 */
package landaZo.core.presentation.flow.comment

import landaZo.core.data.remote.model.ImageContentType

internal class ImageUploadedHandler(
    private val callback: ImageUploadCallback
) : Function2<Int, Int, Unit> {
    override fun invoke(width: Int, height: Int) {
        if(callback.model.imageUploadInProgress.value == true &&
            callback.model.currentImagePublicId == callback.publicId) {
            callback.model.imageData = ImageContentType(publicId = callback.publicId, height = height, width = width)
            callback.model.imageUploadInProgress.postValue(false)
        }
    }
}
