package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

/**
 * Empty placeholder class.
 */
public final class EmptyPlaceholderTwo {

}
