package com.yahoo.canvass.stream.data.entity.label

/**
 * UserLabelConfig encapsulates all the information regarding message filtered labels and the appearance of these labels
 * leveraging compose labels to reduce duplicates if so desired.
 */
data class UserLabelsConfig (
        var composeMessageText: String = "", //the message to display on the compose bar
        var composeUserLabels: List<ComposeUserLabel> = listOf(),
        var streamUserLabels: List<MessageUserLabel> = listOf(),
        var multiSelect: Boolean = false
){
    /**
     * Runs only at construction; assigning either list later does not re-derive stream labels.
     */
    init {
        // without stream labels, derive them from the compose labels
        if (streamUserLabels.isEmpty()){
            // Derived labels take the already-uppercased name, text and icon; both colors stay 0.
            streamUserLabels = composeUserLabels.map { element ->
                MessageUserLabel(element.name, element.displayText, element.displayImageId)
            }
        }
    }
}
