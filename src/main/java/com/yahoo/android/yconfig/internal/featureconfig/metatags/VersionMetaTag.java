/*
 * Picks one state out of a map whose keys are version conditions, by comparing each key against
 * the OS version given to the constructor. resolve walks the map entries and parses each key into
 * an optional operator prefix and a version. Both versions are checked with SemanticVersion and
 * compared with the matching SemanticVersion method. The first entry that matches returns its
 * state. Otherwise the state under "__def" is returned, or null.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import android.util.Log;

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import java.util.Map;

public class VersionMetaTag implements MetaTag {
    /**
     * Every key is compared against this version. It is validated for each key, so an invalid
     * value makes every non-default key fail, and resolve then falls back to the "__def" state.
     */
    private String osVersion;

    public VersionMetaTag(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public MetaTagType getMetaTagType() {
        return MetaTagType.MetaTagTypeTypeOSVersion;
    }

    @Override
    public Object resolve(Object map) {
        // Value of the "__def" key, returned when no other key matches
        Object defaultState = null;
        if (map instanceof Map) {
            for(Map.Entry<String, Object> entry: ((Map<String, Object>)map).entrySet()) {
                String key = entry.getKey();
                Object state = entry.getValue();
                // The check is an exact match made before trimming. The default is only remembered
                // here, and the loop goes on, so any later key that matches still wins over it.
                if (key.equals("__def")) {
                    defaultState = state;
                    continue;
                }
                boolean isMatch = false;
                // Only start resolving if the meta tag key is not an empty string
                if (!key.trim().equals("")) {
                    String keyValue = key.trim();

                    boolean isTildeOperator = keyValue.matches("^~>(.*)");
                    boolean isGreaterOrEqualOperator = keyValue.matches("^>=(.*)");

                    boolean isLessOrEqualOperator = keyValue.matches("^<=(.*)");
                    // ">=" also matches "^>" and "<=" also matches "^<", so two flags can be true
                    // at once. Both the stripping and the comparison chains test the two-character
                    // operators first. For example, ">=4.4" sets isGreaterOrEqualOperator and
                    // isGreaterOperator, has two characters stripped to give "4.4", and is
                    // compared with >= because that branch comes before >.
                    boolean isGreaterOperator = keyValue.matches("^>(.*)");

                    boolean isLessOperator = keyValue.matches("^<(.*)");
                    boolean isOperatorNeeded = isTildeOperator | isGreaterOrEqualOperator | isLessOrEqualOperator | isGreaterOperator | isLessOperator;

                    // Strip the operator prefix from the version
                    if (isTildeOperator || isGreaterOrEqualOperator || isLessOrEqualOperator) {
                        keyValue = keyValue.substring(2);
                    } else if (isGreaterOperator || isLessOperator) {
                        keyValue = keyValue.substring(1);
                    }
                    // A key or OS version that fails validation leaves isMatch false, so that
                    // entry is skipped after logging.
                    if (SemanticVersion.isSemanticVersionValid(keyValue) && SemanticVersion.isSemanticVersionValid(osVersion)) {
                        SemanticVersion osVersionSemantic = SemanticVersion.getSemanticVersionFromOSVersionString(osVersion);
                        SemanticVersion keyValueSemantic = SemanticVersion.getSemanticVersionFromOSVersionString(keyValue);

                        if (!isOperatorNeeded) {
                            // if no operator found we then assume it's an EQUALS test
                            isMatch = osVersionSemantic.isEqualTo(keyValueSemantic);
                        } else {

                            if (isGreaterOrEqualOperator) {
                                isMatch = osVersionSemantic.isGreaterThanOrEqualTo(keyValueSemantic);
                            } else if (isGreaterOperator) {
                                isMatch = osVersionSemantic.isGreaterThan(keyValueSemantic);
                            } else if (isLessOrEqualOperator) {
                                isMatch = osVersionSemantic.isLessThanOrEqualTo(keyValueSemantic);
                            } else if (isLessOperator) {
                                isMatch = osVersionSemantic.isLessThan(keyValueSemantic);
                            } else if (isTildeOperator) {
                                isMatch = osVersionSemantic.isOptimisticallyValid(keyValueSemantic);
                            }
                        }
                    } else {
                        Log.e("YCONFIG", "Invalid Semantic version: " + keyValue);
                    }

                }
                // The first match in the map's iteration order wins, so when several keys match,
                // the result depends on that order.
                if (isMatch) {
                    return state;
                }
            }
        }
        // Null when the input is not a Map, or when nothing matched and no "__def" entry exists.
        return defaultState;
    }
}
