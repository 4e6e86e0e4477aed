/*
 * Builds the intents for picking an avatar image from documents, taking one with the camera, or
 * cropping one, and turns the returned image into a bitmap. getCameraIntent and
 * getImageEditorIntent each create a timestamped jpg in the external cache directory, or the
 * internal cache when there is none. They hand it to the other app through a FileProvider URI with
 * read and write grants. fetchBitmapUriFromIntent resolves which URI holds the result,
 * ProfileImageBitmapLoaderTask decodes and crops it off the main thread and reports to a listener,
 * and cleanup deletes the temporary files afterwards.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import com.yahoo.mobile.client.share.util.Util
import java.io.File

/**
 * Launches the image picker intent and returns a bitmap either from the phone storage, image
 * editor, or the camera.
 */
internal open class AvatarManager internal constructor(context: Context) {
    /**
     * Must match the authority of a FileProvider declared for this package, or getUriForFile
     * throws.
     */
    private val fileProviderAuthority: String = context.packageName + ".account.file.provider"
    private var storageDir: File? = context.externalCacheDir ?: context.cacheDir

    internal lateinit var takePictureFile: File
    internal lateinit var cropPictureFile: File
    /**
     * Starts as Uri.EMPTY and is replaced by getCameraIntent; fetchBitmapUriFromIntent falls back
     * to it.
     */
    internal var takePictureUri: Uri = Uri.EMPTY
    /**
     * Target size passed to cropImage when the image was not edited.
     */
    internal var imageSize = context.resources.getInteger(R.integer.phoenix_account_user_avatar_max_size)

    /**
     * Removes temporary images from storage
     */
    fun cleanup() {
        // The isInitialized checks let cleanup run even when no camera or crop intent was built.
        if (::takePictureFile.isInitialized && takePictureFile.exists()) {
            takePictureFile.delete()
        }
        if (::cropPictureFile.isInitialized && cropPictureFile.exists()) {
            cropPictureFile.delete()
        }
    }

    private fun getFileUri(context: Context, file: File): Uri = FileProvider.getUriForFile(context, fileProviderAuthority, file)!!

    private fun putOutputUri(intent: Intent, pictureUri: Uri): Intent {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Setting clipData as well as the extra makes the grant flags apply to the output URI.
        intent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, pictureUri)
        return intent
    }

    fun getImagePickerIntent(): Intent {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = MIME_TYPE_IMAGE
        return putOutputUri(intent, takePictureUri)
    }

    internal open fun getCameraIntent(context: Context): Intent {
        // The timestamp gives each capture a new file. Only the latest one is tracked, so cleanup
        // deletes only that one.
        takePictureFile = File(storageDir, "tmp_avatar_" + System.currentTimeMillis() + ".jpg")
        takePictureUri = getFileUri(context, takePictureFile)
        return putOutputUri(Intent(MediaStore.ACTION_IMAGE_CAPTURE), takePictureUri)
    }

    internal open fun getImageEditorIntent(context: Context, picUri: Uri): Intent {
        cropPictureFile = File(storageDir, "tmp_crop_avatar_" + System.currentTimeMillis() + ".jpg")
        val cropPictureUri = getFileUri(context, cropPictureFile)
        val cropIntent = Intent("com.android.camera.action.CROP")
        // The image to crop is passed as the intent data, while the cropped result goes to
        // cropPictureFile through the output URI.
        cropIntent.setDataAndType(picUri, MIME_TYPE_IMAGE)
        putOutputUri(cropIntent, cropPictureUri)
        addCropExtras(cropIntent)
        return cropIntent
    }

    private fun addCropExtras(intent: Intent) {
        intent.putExtra("crop", "true")
        intent.putExtra("return-data", false)
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)
        // aspectX and aspectY of 1 request a square crop.
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
    }

    internal open fun fetchBitmapUriFromIntent(intent: Intent?): Uri? {
        // A non-empty action string is parsed as the URI and overrides the data. If the result is
        // still empty per Util.isEmpty, the camera URI from getCameraIntent is used instead.
        var uri = intent?.data
        if (!Util.isEmpty(intent?.action)) {
            uri = Uri.parse(intent?.action)
        }
        if (Util.isEmpty(uri)) {
            if (!Util.isEmpty(takePictureUri)) {
                uri = takePictureUri
            }
        }
        return uri
    }

    /**
     * Calls listener callback once the bitmap has been retrieved via intent using an AsyncTask.
     */
    class ProfileImageBitmapLoaderTask internal constructor(
        var onProfileImageUpdatedListener: OnProfileImageUpdatedListener?,
        var isEdited: Boolean,
        var pictureUri: Uri?,
        var imageSize: Int
    ) : AsyncTask<Context, Void, Bitmap?>() {

        /**
         * On cancellation this callback runs instead of onPostExecute.
         */
        override fun onCancelled() {
            super.onCancelled()
            onProfileImageUpdatedListener?.onProfileImageUpdateCancelled()
        }

        override fun doInBackground(vararg params: Context): Bitmap? {
            // Only params[0] is read, so execute must be given the context as its first argument.
            val context = params[0]
            val bitmapUtils = GlobalUtils.BitmapUtils
            var bitmap: Bitmap?
            try {
                // A null pictureUri yields a null bitmap, which is reported as a failure.
                bitmap = pictureUri?.let { bitmapUtils.getBitmap(context, it) }

                // if user managed to crop the picture OR the image returned is null, do not crop again
                if (bitmap != null && !isEdited)
                    bitmap = bitmapUtils.cropImage(bitmap, imageSize)
            } catch (e: Exception) {
                // Any exception, not just IOException, is logged and turns into a null result,
                // which onPostExecute reports as a failure.
                Log.e("AvatarManager", "IOException while extracting bitmap image.${e.localizedMessage}")
                bitmap = null
            }

            return bitmap
        }

        /**
         * Runs on the main thread. With no listener the result is dropped.
         */
        override fun onPostExecute(bitmap: Bitmap?) {
            onProfileImageUpdatedListener?.let {
                if (bitmap != null) {
                    it.onProfileImageUpdateSuccess(bitmap)
                } else {
                    it.onProfileImageUpdateFailure()
                }
            }
        }
    }

    /**
     * Used to notify listeners after Bitmap is finished being fetched from intent
     */
    interface OnProfileImageUpdatedListener {
        /**
         * The task itself never calls onProfileImageUpdateStarted.
         */
        fun onProfileImageUpdateStarted()
        fun onProfileImageUpdateSuccess(profileImage: Bitmap)
        fun onProfileImageUpdateCancelled()
        fun onProfileImageUpdateFailure()
    }

    companion object {
        const val MIME_TYPE_IMAGE = "image/*"
    }
}
