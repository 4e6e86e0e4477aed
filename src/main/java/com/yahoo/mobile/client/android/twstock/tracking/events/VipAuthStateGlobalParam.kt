/*
 * Wraps one of three auth states as a global parameter keyed "auth_state", whose value is the
 * state's lowercase label, so VIP gives "vip".
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nGlobalParam

class VipAuthStateGlobalParam private constructor(authState: AuthState) : Yi13nGlobalParam() {

    enum class AuthState(val value: String) {
        SIGNED_OUT("signed_out"),
        FREE("free"),
        VIP("vip")
    }

    companion object {
        fun create(value: AuthState): VipAuthStateGlobalParam = VipAuthStateGlobalParam(value)
    }

    override val key: String = "auth_state"

    override val value: String = authState.value
}
