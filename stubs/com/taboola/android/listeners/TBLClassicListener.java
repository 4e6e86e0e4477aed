// Stand-in for the Taboola Android SDK (com.taboola:android-sdk), which no registry serves; written
// from its callers.
package com.taboola.android.listeners;

public abstract class TBLClassicListener {
}
