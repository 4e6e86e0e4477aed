package com.yahoo.canvass.stream.external.api

/**
 * Set by the host app for taps on a user's information.
 */
interface UserInformationClickedListener
