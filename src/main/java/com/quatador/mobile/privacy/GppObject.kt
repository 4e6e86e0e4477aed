package com.quatador.mobile.privacy

/** The IAB GPP string and its section ids, as the consent record holds them. */
data class GppObject(val gppString: String?, val gppSid: String?)
