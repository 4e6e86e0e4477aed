package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.VipTutorial
import com.yahoo.mobile.client.android.twstock.VipTutorialItem

fun CmsVipModule.toVipTutorial(isSubscribed: Boolean = false): VipTutorial? {
    // Null when rich or its items are missing; an empty items list still gives a tutorial.
    return rich?.let { r ->
        r.items?.let { items ->
            val tutorialItems = items.map { item ->
                VipTutorialItem(item.image, item.title, item.description)
            }

            // Subscribed users get the app's start-to-use label instead of the CMS button text.
            val buttonText =
                if (isSubscribed) {
                    R.string.action_start_to_use.string()
                } else {
                    r.button.text
                }
            VipTutorial(tutorialItems, buttonText)
        }
    }
}
