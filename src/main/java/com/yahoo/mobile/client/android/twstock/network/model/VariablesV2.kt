/*
 * Carries paged list-query variables for a persisted query.
 */
package com.yahoo.mobile.client.android.twstock.network.model

import com.google.gson.Gson

data class VariablesV2(
    override val count: Int,
    override val device: String,
    val listId: String,
    val listIdStr: String = listId,
    val listAlias: String = listId,
    override val lang: String,
    override val region: String,
    override val site: String,
    val start: Int,
    val thumbnailImageTransform: List<ThumbnailImageTransform>,
    val thumbnailImageTransformEnabled: Boolean = true
) : BaseVariables() {
    /**
     * Gson builds the string by reflecting over the fields, so logging or string use gives the
     * request JSON, not the data-class form.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
