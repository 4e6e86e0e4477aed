/*
 * Stand-in for the remote-config SDK's version value (the maker's library is absent), written from
 * its callers: a "major[.minor[.patch]]" version, with the comparisons the OS-version meta tag and
 * the request parameters use. A missing part counts as 0.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import java.util.regex.Pattern;

public class SemanticVersion {

    private static final Pattern VERSION = Pattern.compile("^\\d+(\\.\\d+){0,2}");

    private final int major;
    private final int minor;
    private final int patch;
    /** How many parts the text gave, 1 to 3. */
    private final int parts;

    private SemanticVersion(int major, int minor, int patch, int parts) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.parts = parts;
    }

    /** True when the text starts with one to three dot-separated numbers, such as "14" or "2.1.3". */
    public static boolean isSemanticVersionValid(String version) {
        return version != null && VERSION.matcher(version.trim()).find();
    }

    /** Reads the leading numbers of a valid version text; anything after them is ignored. */
    public static SemanticVersion getSemanticVersionFromOSVersionString(String version) {
        java.util.regex.Matcher matcher = VERSION.matcher(version.trim());
        if (!matcher.find()) {
            throw new IllegalArgumentException("Invalid semantic version: " + version);
        }
        String[] numbers = matcher.group().split("\\.");
        int[] values = new int[3];
        for (int i = 0; i < numbers.length; i++) {
            values[i] = Integer.parseInt(numbers[i]);
        }
        return new SemanticVersion(values[0], values[1], values[2], numbers.length);
    }

    /** The version as "major.minor.patch". */
    public static String convertShortVersionString(SemanticVersion version) {
        return version.major + "." + version.minor + "." + version.patch;
    }

    private int compareTo(SemanticVersion other) {
        if (major != other.major) {
            return Integer.compare(major, other.major);
        }
        if (minor != other.minor) {
            return Integer.compare(minor, other.minor);
        }
        return Integer.compare(patch, other.patch);
    }

    public boolean isEqualTo(SemanticVersion other) {
        return compareTo(other) == 0;
    }

    public boolean isGreaterThan(SemanticVersion other) {
        return compareTo(other) > 0;
    }

    public boolean isGreaterThanOrEqualTo(SemanticVersion other) {
        return compareTo(other) >= 0;
    }

    public boolean isLessThan(SemanticVersion other) {
        return compareTo(other) < 0;
    }

    public boolean isLessThanOrEqualTo(SemanticVersion other) {
        return compareTo(other) <= 0;
    }

    /**
     * The "~>" test: at least the given version, and below the next release of the part before its
     * last given part. "~>2.1" takes 2.1 up to but not including 3.0; "~>2.1.3" takes 2.1.3 up to
     * but not including 2.2.0; "~>2" takes 2 and above.
     */
    public boolean isOptimisticallyValid(SemanticVersion lowest) {
        if (isLessThan(lowest)) {
            return false;
        }
        switch (lowest.parts) {
            case 3:
                return major == lowest.major && minor == lowest.minor;
            case 2:
                return major == lowest.major;
            default:
                return true;
        }
    }
}
