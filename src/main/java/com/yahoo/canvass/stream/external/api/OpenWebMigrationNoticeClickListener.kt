package com.yahoo.canvass.stream.external.api

/**
 * Set by the host app for taps on the notice that the board has moved.
 */
interface OpenWebMigrationNoticeClickListener
