/*
 * Pairs a value string with a version string, both null until set; AdSystem.Builder creates one
 * instance up front and writes each field through a package-private static setter.
 */
package com.flurry.android.impl.ads.vast.schemas;

public class AdSystem {

    private String value;

    private String version;

    public String getValue() {
        return value;
    }

    public String getVersion() {
        return version;
    }

    static void setValue(AdSystem system, String value) {
        system.value = value;
    }

    static void setVersion(AdSystem system, String version) {
        system.version = version;
    }

    private AdSystem() {
    }

    public static class Builder {

        private AdSystem adSystem = new AdSystem();

        public Builder value(String value) {
            AdSystem.setValue(adSystem, value);
            return this;
        }

        public Builder version(String version) {
            AdSystem.setVersion(adSystem, version);
            return this;
        }

        /**
         * No check runs here, so either field may still be null in the result.
         */
        public AdSystem build() {
            return adSystem;
        }
    }
}
