/*
 * Describes a notice with a title, a body, an optional learn-more link and a dismiss limit, and
 * counts dismisses locally.
 */
package com.yahoo.canvass.stream.data.entity.openwebmigration

data class OpenWebMigrationNotice(
    val messageTitle: String,
    val messageBody: String,
    var learnMoreData: LearnMoreData? = null,
    val maxNumberOfMessageDismisses: Int,
    var isEnabled: Boolean = false
) {

    /**
     * Declared in the body, not the constructor, so equals, hashCode and copy ignore it, and a
     * copy starts at zero.
     */
    var numberOfMessageDismisses: Int = 0
        private set
    /**
     * True only when both the title and the body are non-empty.
     */
    private val validateData
        get() = messageTitle.isNotEmpty() && messageBody.isNotEmpty()

    data class LearnMoreData(
        var url: String,
        val urlSpan: List<Int>
    )

    internal fun dataIsValid(): Boolean {
        return this.validateData
    }

    fun incrementMessageClickCount() {
        this.numberOfMessageDismisses++
    }
}
