/*
 * An empty final class; it declares no fields, constructors or methods.
 */
package com.dratemex.mobile.client.android.player.ui;

public final class ReservedUiHolderNine {
}
