// Stand-in for BubbleLayout (com.daasuu:BubbleLayout), which no registry serves; written from its
// callers. The side of the bubble that the arrow points out of.
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
