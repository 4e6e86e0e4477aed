package com.valsatec.fireplace.core.datamodel

import com.google.gson.annotations.SerializedName

/**
 * Fireplace experience
 * @param experienceId experience identifier
 * @param activeEndTime active end time
 * @param activeStartTime active start time
 * @param title top level title
 * @param subTitle experience description
 * @param body experience body
 * @param lang language/locale
 * @param property property
 * @param region region/country
 * @param sponsor experience sponsor
 * @param experienceData contain array of experience data items
 */
data class Experience(
    @SerializedName("activeEndTime")
    val activeEndTime: Long,
    @SerializedName("activeStartTime")
    val activeStartTime: Long,
    @SerializedName("body")
    val body: String?,
    @SerializedName("experienceData")
    val experienceData: ExperienceData,
    @SerializedName("experienceId")
    val experienceId: String,
    @SerializedName("lang")
    val lang: String?,
    @SerializedName("property")
    val property: String?,
    @SerializedName("region")
    val region: String?,
    @SerializedName("sponsor")
    val sponsor: Sponsor?,
    @SerializedName("subTitle")
    val subTitle: String?,
    @SerializedName("title")
    val title: String?
) {
    /**
     * Returns an error message when the experience data can't be shown, or null when it is valid.
     */
    fun validateData(): String? {
        val items = experienceData.items
        // A null or empty item list is invalid.
        if (items.isNullOrEmpty()) {
            return "Invalid data"
        }
        // Stops at the first failing item; later items are never checked.
        for (item in items) {
            if (item.itemId.isNullOrBlank()) {
                return "Invalid data"
            }
            val displayItem = item.displayItem ?: return "Invalid data"
            if (displayItem.text.isNullOrBlank()) {
                return "Invalid data"
            }
            // Checked after id and text, so a non-POLL item missing text reports Invalid data.
            if (item.type != "POLL") {
                return "Unsupported type"
            }
            // Options with blank text or id are dropped before counting, so a poll needs two
            // usable options.
            val validSelectableItems = item.selectableItems
                ?.filter { selectableItem ->
                    !selectableItem.text.isNullOrBlank() &&
                            !selectableItem.selectableItemId.isNullOrBlank()
                }
            // A null selectableItems list also fails here.
            if (validSelectableItems == null || validSelectableItems.size < 2) {
                return "Invalid data"
            }
        }
        // Null means every item passed.
        return null
    }
}
