// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. The chart's description; this stand-in has no text to draw, so only the switch remains.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
