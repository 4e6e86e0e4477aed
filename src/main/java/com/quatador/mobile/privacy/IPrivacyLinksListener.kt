package com.quatador.mobile.privacy

/** Told of the outcome of each consent record fetch that carries the privacy links. */
interface IPrivacyLinksListener {
    fun onPrivacyLinksChanged(account: IPrivacyAccount?, linksData: PrivacyLinksData?)

    fun onPrivacyLinksNotChanged(account: IPrivacyAccount?)

    fun onFailure(account: IPrivacyAccount?, errorMsg: String?)
}
