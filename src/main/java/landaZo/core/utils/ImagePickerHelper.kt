package landaZo.core.utils

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * The intents that pick a comment's image: the camera, writing to a file of this app whose path
 * is kept for reading the photo back, or the gallery.
 */
class ImagePickerHelper {

    var currentPhotoPath: String? = null
        private set

    val imageFromGalleryIntent: Intent
        get() = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

    fun getTakePictureIntent(context: Context): Intent {
        val photoFile = File.createTempFile("comment_photo_", ".jpg", context.cacheDir)
        currentPhotoPath = photoFile.absolutePath
        val photoUri = FileProvider.getUriForFile(context, context.packageName + ".landazo.fileprovider", photoFile)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
