package com.quatador.mobile.platform.phoenix.core;

/** The app lock's timeouts: how long the app may stay in the background before it locks. */
enum TimeoutIntervals {
    FIFTEEN_SECONDS(15 * 1000L),
    ONE_MINUTE(60 * 1000L);

    private final long milliseconds;

    TimeoutIntervals(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    /** The timeout in milliseconds. */
    long value() {
        return milliseconds;
    }
}
