/*
 * Mutable text-and-id pair whose id stays 0 until assigned.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view

class Tag(var text: String) {
    var id: Int = 0
}
