/*
 * Declares an empty final class with no members.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

public final class EmptyCueHolder {
}
