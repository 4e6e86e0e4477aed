// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves; written
// from its callers. The chart's legend; the callers draw their own legends and switch this one off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
