/*
 * Declares an empty final class with no fields or methods.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior;

public final class BehaviorPlaceholder {

}
