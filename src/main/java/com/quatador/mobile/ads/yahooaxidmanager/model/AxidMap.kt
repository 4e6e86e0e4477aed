package com.quatador.mobile.ads.yahooaxidmanager.model

/**
 * equals, hashCode and copy use only the underscore fields, so values assigned through the public
 * setters are ignored there.
 */
data class AxidMap(
    internal var _gamAxid: String? = null,
    internal var _taboolaAxid: String? = null,
    internal var _dv360Axid: String? = null,
    internal var _ydspAxid: String? = null
) {

    // The public getters always read the constructor values; the setters only store into their own backing fields.
    var gamAxid: String? = null
        get() = _gamAxid

    var taboolaAxid: String? = null
        get() = _taboolaAxid

    var dv360Axid: String? = null
        get() = _dv360Axid

    var ydspAxid: String? = null
        get() = _ydspAxid
}
