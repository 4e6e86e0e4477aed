package com.quatador.mobile.ads.sponsoredmoments.adfeedback

data class AdFeedbackMenuConfig(
        val menuItems: MutableList<AdFeedbackMenuItem>,
        var menuListener: AdFeedbackManager.IAdFeedbackMenuListener?
) {
    /**
     * Remove an ad feedback menu item by id
     * @param menuItemId id of the menu item to be removed
     * @return true if the item is removed, false if item is not removed
     */
    fun removeAdFeedbackMenuItem(menuItemId: String): Boolean {
        // Only the first item with a matching menuId is removed; later items with the same id
        // stay.
        val itemToDelete = menuItems.find { item ->
            item.menuId == menuItemId
        }
        if (itemToDelete != null) {
            menuItems.remove(itemToDelete)
            return true
        }
        return false
    }
}
