/*
 * Stand-in for the account SDK's optional "delight" module (celebration screens shown for account
 * events). The module is not rebuilt: it has no screen for any event, so the intent is null and
 * the account screens show nothing.
 */
package com.quatador.mobile.platform.phoenix.delight

import android.content.Context
import android.content.Intent

enum class DelightEvent {
    ACCOUNT_TOGGLE_ON,
    MEMBER_CENTER_TENURE
}

class DelightIntentBuilder {

    fun build(context: Context, event: DelightEvent): Intent? = null
}
