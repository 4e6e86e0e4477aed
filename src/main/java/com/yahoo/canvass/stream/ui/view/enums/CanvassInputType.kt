package com.yahoo.canvass.stream.ui.view.enums

/**
 * The kinds of content the compose box offers.
 */
enum class CanvassInputType {
    TEXT,
    LINK,
    IMAGE,
    GIF
}
