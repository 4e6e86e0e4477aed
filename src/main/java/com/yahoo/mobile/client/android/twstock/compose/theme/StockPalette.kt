/*
 * Defines a singleton of named colour constants for the theme, each a Compose Color built from a
 * 32-bit ARGB literal.
 */
package com.yahoo.mobile.client.android.twstock.compose.theme

import androidx.compose.ui.graphics.Color

object StockPalette {
    /**
     * In each literal the top byte is alpha and the next three are red, green and blue, so 0xFF
     * means fully opaque.
     */
    val white = Color(0xFFFFFFFF)
    val grayHair = Color(0xFFF0F3F5)
    val pebble = Color(0xFFC7CDD2)
    val gandalf = Color(0xFF979EA8)
    val black = Color(0xFF000000)
    val midnight = Color(0xFF101518)
    val inkwell = Color(0xFF1D2228)
    val batcave = Color(0xFF232A31)
    val ramones = Color(0xFF2C363F)
    val charcoal = Color(0xFF464E56)
    val watermelon = Color(0xFFFF4D52)
    val swedishFish = Color(0xFFFF333A)
    val mimosa = Color(0xFFFFD333)
    val mulah = Color(0xFF1AC567)
    val bonsai = Color(0xFF008751)
    val ninjaTurtle = Color(0xFF00AB5E)
    val sky = Color(0xFF12A9FF)
    val dory = Color(0xFF0F69FF)
    val starfish = Color(0xFF7759FF)
    val cobalt = Color(0xFF003ABC)
    val peeps = Color(0xFF7DCBFF)
    val thanos = Color(0xFF907CFF)
    val tumeric = Color(0xFFFFA700)
    val carnation = Color(0xFFFF93B7)
    val lavender = Color(0xFFCAC3FF)
    val smurfette = Color(0xFF188FFF)
    val shark = Color(0xFF828A93)
    /**
     * Alpha 0xF2 is 242 of 255, about 95% opacity, over inkwell's RGB.
     */
    val inkwell95 = Color(0xF21D2228)
    /**
     * Alpha 0x33 is 51 of 255, or 20%; starfish20 uses the same alpha.
     */
    val thanos20 = Color(0x33907CFF)
    val starfish20 = Color(0x337759FF)
    /**
     * Alpha 0x66 is 102 of 255, or 40%.
     */
    val sky40 = Color(0x6612A9FF)
    /**
     * Alpha 0x80 is 128 of 255, about 50%.
     */
    val black50 = Color(0x80000000)
    val dolphin = Color(0xFF6E7780)
    val bob = Color(0xFFB0B9C1)
    val dirtySeagull = Color(0xFFE0E4E9)
    val malibu = Color(0xFFFF0080)
    val masala = Color(0xFFFF8B12)
}
