package landaZo.core

import android.Manifest

internal object Constants {
    /** What the host app must declare for the comment screen to take a photo for a comment. */
    val NEEDED_PERMISSIONS_FOR_IMAGE = arrayOf(Manifest.permission.CAMERA)
}
