/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.flurry.android.impl.ads.frequency;

public final class FrequencyUtil {
}
