/*
 * Shows an X-Ray page in a bottom sheet, built from the ParcelData that the companion show method
 * places in the fragment's arguments. onCreateDialog reads that data, restores the active entity
 * id from saved state when one exists, logs a detail view and builds an
 * ArticleXRayBottomSheetDialog. Story and link clicks in the dialog are forwarded to the listener
 * held by ArticleUIController. The active entity id is copied back from the dialog before state is
 * saved and when the view is destroyed, so a recreated sheet reopens on the entity the user last
 * viewed. The dismiss is logged in onDismiss.
 */
package com.valsatec.article.ui.xray.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlinx.parcelize.Parcelize

/**
 * A BottomSheetDialogFragment which shows the Article X-Ray page
 */
class ArticleXRayBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Data class holding all the parcelable data needed to show the Article X-Ray page
     */
    @Parcelize
    data class ParcelData(
        val embedUrl: String = "",
        val activeEntityId: String = "",
        val trackingParams: Map<String, String> = emptyMap(),
        val uuid: String = "INVALID_UUID",
        val type: ArticleType = ArticleType.STORY,
        val entityIdToNameMap: Map<String, String> = emptyMap()
    ) :
        Parcelable

    companion object {
        /**
         * Bundle key under which show stores the ParcelData argument.
         */
        private const val PARCEL_DATA_KEY = "PARCEL_DATA"
        /**
         * Saved-state key for the entity currently shown, which may differ from the one the sheet
         * was launched with.
         */
        private const val ACTIVE_ENTITY_ID_KEY = "ACTIVE_ENTITY_ID"

        /**
         * Creates the ArticleXRayBottomSheetDialogFragment and shows it
         *
         * @param fragmentManager The fragment manager used to show the Article X-Ray page
         * @param parcelData The parcelable data required to show the Article X-Ray page
         */
        fun show(fragmentManager: FragmentManager, parcelData: ParcelData) {
            val fragment = ArticleXRayBottomSheetDialogFragment()
            // The data travels in the arguments, which the fragment framework restores when it
            // recreates the fragment.
            fragment.arguments = bundleOf(PARCEL_DATA_KEY to parcelData)
            fragment.show(fragmentManager, "ArticleXRayBottomSheetDialogFragment")
        }
    }

    /**
     * Entity id used to open the dialog; it is refreshed from the dialog by updateActiveEntityId.
     */
    private var activeEntityId: String = ""
    /**
     * Kept in a field so onDismiss can log the dismiss without reading the arguments again.
     */
    private var trackingParams: Map<String, String> = mapOf()

    /**
     * Util function to update the activeEntityId field with the active entity id in the
     * bottom sheet dialog (if present), which could be different from the entity id used to launch
     * the dialog fragment.
     */
    private fun updateActiveEntityId() {
        (dialog as? ArticleXRayBottomSheetDialog)?.let {
            activeEntityId = it.activeEntityId
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (dialog as? ArticleXRayBottomSheetDialog)?.onConfigurationChanged(newConfig)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the argument is missing, a default ParcelData is used, with an empty URL, empty maps
        // and the uuid "INVALID_UUID".
        val parcelData = requireArguments().getParcelable<ParcelData>(PARCEL_DATA_KEY) ?: ParcelData()
        trackingParams = parcelData.trackingParams
        savedInstanceState?.let {
            // A saved id takes priority over the launch id. For example, if the sheet opened on A
            // and the user moved to B, recreation reopens on B.
            activeEntityId = it.getString(ACTIVE_ENTITY_ID_KEY, "")
        }
        // A blank id, from missing or empty saved state, falls back to the launch id.
        if (activeEntityId.isBlank()) {
            activeEntityId = parcelData.activeEntityId
        }
        ArticleTrackingUtils.logXRayPillDetailView(parcelData.trackingParams)
        return ArticleXRayBottomSheetDialog(
            requireContext(), parcelData.embedUrl, activeEntityId,
            storyClick@{ index, storiesUuid ->
                if (ArticleUIController.articleActionListenerRef.get() == null) {
                    // With no listener registered, story clicks are ignored.
                    return@storyClick
                }
                ArticleUIController.articleActionListenerRef.get()?.onRecirculationStoryClick(
                    index,
                    storiesUuid,
                    requireContext(),
                    parcelData.trackingParams
                )
            },
            linkClick@{ entityId, isThirdPartyArticle ->
                if (ArticleUIController.articleActionListenerRef.get() == null) {
                    // False tells the dialog that the link was not handled.
                    return@linkClick false
                }
                // Stays false unless one of the listener calls below reports that it handled the
                // link.
                var isLinkClicked = false
                ArticleUIController.articleActionListenerRef.get()?.let {
                    val contentPreview =
                        ArticleContent.Builder().uuid(parcelData.uuid).type(parcelData.type).build()
                    // The first attempt passes the third-party flag.
                    isLinkClicked = it.onArticleLinkClick(
                        entityId,
                        contentPreview,
                        requireContext(),
                        parcelData.trackingParams,
                        isThirdPartyArticle
                    )
                }
                // If the first call returns false, the call is repeated without the third-party
                // flag, and that result decides the value.
                if (!isLinkClicked) {
                    ArticleUIController.articleActionListenerRef.get()?.let {
                        val contentPreview =
                            ArticleContent.Builder().uuid(parcelData.uuid).type(parcelData.type)
                                .build()
                        isLinkClicked = it.onArticleLinkClick(
                            entityId,
                            contentPreview,
                            requireContext(),
                            parcelData.trackingParams
                        )
                    }
                }
                isLinkClicked
            },
            parcelData.entityIdToNameMap
        )
    }

    override fun onDestroyView() {
        // Captures the dialog's current entity before the base class tears the view down.
        updateActiveEntityId()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        ArticleTrackingUtils.logXRayPillDetailViewDismiss(trackingParams)
        if (ActivityUtils.isValidActivityContext(activity)) {
            // Matches the onPause call made in onResume, but only runs while the activity is
            // valid.
            parentFragment?.onResume()
        }
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        if (ActivityUtils.isValidActivityContext(activity)) {
            // Pause the resumed parent fragment while the X-Ray sheet is shown; it is resumed again on dismiss.
            val parentFragLifecycle = parentFragment?.lifecycle?.currentState
            // The parent is paused only if it is currently resumed.
            if (parentFragLifecycle?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                parentFragment?.onPause()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Refreshed first, so the saved id is the dialog's current entity and not the launch
        // value.
        updateActiveEntityId()
        outState.putString(ACTIVE_ENTITY_ID_KEY, activeEntityId)
    }
}
