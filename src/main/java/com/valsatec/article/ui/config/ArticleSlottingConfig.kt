package com.valsatec.article.ui.config

/**
 * Configuration options controlling the number of article slots enabled and how items are placed
 * within that same article
 * @param enableSlotting -> toggle for slotting
 * @param slotParagraphs -> number of paragraphs per slot
 * @param maxSlots -> maximum number of slots
 */
data class ArticleSlottingConfig(
    val enableSlotting: Boolean = false,
    val slotParagraphs: Int = -1,
    val maxSlots: Int = -1,
) {
    /**
     * Defaults match the constructor's, so an untouched Builder builds the same value as
     * ArticleSlottingConfig(), with both counts at -1.
     */
    class Builder {
        private var enableSlotting: Boolean = false
        private var slotParagraphs: Int = -1
        private var maxSlots: Int = -1

        fun enableSlotting(enableSlotting: Boolean) = apply {
            this.enableSlotting = enableSlotting
        }

        /**
         * No range check here: zero or negative counts are stored exactly as given.
         */
        fun slotParagraphs(slotParagraphs: Int): Builder = apply {
            this.slotParagraphs = slotParagraphs
        }

        fun maxSlots(maxSlots: Int): Builder = apply {
            this.maxSlots = maxSlots
        }

        fun build() = ArticleSlottingConfig(
            enableSlotting,
            slotParagraphs,
            maxSlots
        )
    }
}
