package com.quatador.mobile.privacy

/** The texts shown while a consent update is sent, in one locale. */
data class PCEConsentProgressText(val title: String, val description: String, val footer: String)
