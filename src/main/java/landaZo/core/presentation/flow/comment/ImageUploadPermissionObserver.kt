/*
 * Decides whether the image upload button is disabled. It is disabled when any permission in
 * NEEDED_PERMISSIONS_FOR_IMAGE is missing from the app's declared permissions, or when the
 * conversation config sets disableImageUploadButton.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.Constants
import landaZo.core.domain.model.config.Config

internal class ImageUploadPermissionObserver<T>(
    private val data: MediatorLiveData<Boolean>,
    private val model: CommentCreationViewModel,
) : Observer<Config?> {
    override fun onChanged(value: Config?) {
        // A null permission list counts as empty, so the button is disabled unless the needed list
        // is empty as well.
        val declaredPermissions = model.permissionsProvider.getAppDeclairedPermissions() ?: arrayOf()
        val hasAllPermissions =
            Constants.NEEDED_PERMISSIONS_FOR_IMAGE.all { declaredPermissions.contains(it) }
        val hasMissingPermissions = hasAllPermissions.not()
        // The config is only consulted when every needed permission is declared
        val shouldDisable =
            hasMissingPermissions || (value!!.conversationConfig?.disableImageUploadButton ?: false)
        // A missing conversation config section counts as not disabled.
        data.value = shouldDisable
    }
}
