/*
 * Holds two nullable strings, set through Builder and read back through the accessor methods. The
 * constructor is private, so from outside the class builder().build() is the only way to create
 * one. The fields are final and never change after build.
 */
package com.yahoo.mobile.client.android;

import androidx.annotation.Nullable;

/**
 * What the video analytics need to know: the name of the app they report for and the host they
 * report to.
 */
public final class OathVideoAnalyticsConfig {

    @Nullable private final String appName;
    @Nullable private final String hostName;

    private OathVideoAnalyticsConfig(@Nullable String appName, @Nullable String hostName) {
        this.appName = appName;
        this.hostName = hostName;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String appName() {
        return appName;
    }

    @Nullable
    public String hostName() {
        return hostName;
    }

    public static final class Builder {
        private String appName;
        private String hostName;

        public Builder setAppName(@Nullable String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setHostName(@Nullable String hostName) {
            this.hostName = hostName;
            return this;
        }

        /**
         * A field the caller never set is passed on as null, and no value is checked here.
         */
        public OathVideoAnalyticsConfig build() {
            return new OathVideoAnalyticsConfig(appName, hostName);
        }
    }
}
