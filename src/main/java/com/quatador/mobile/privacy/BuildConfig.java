package com.quatador.mobile.privacy;

/** Build constants of the privacy SDK, as the Android build generates them for a release build. */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
