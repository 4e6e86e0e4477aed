/*
 * Static helpers that fill placeholder macros in ad feedback urls and append query values. The
 * locale, device-type and publisher-domain helpers pass regex-escaped patterns to replaceAll,
 * while the contains checks use the literal forms. The replaceAdFeedbackMacro overloads build an
 * "&al=(...)" segment and substitute it literally for "&al=$(AD_FEEDBACK)". Each replace helper
 * returns the input unchanged when its macro is absent, while the append helpers always add their
 * value.
 */
package com.quatador.mobile.ads.sponsoredmoments.adfeedback;

public class AdFeedbackUtils {
    public static final String TAG = "AdFeedbackUtils";

    //macros
    public static final String AD_FEEDBACK_MARCO_NAME = "AD_FEEDBACK";
    public static final String FEEDBACK_LOCALE_MARCO_NAME = "AD_FEEDBACK_SITE_LOCALE";
    public static final String FEEDBACK_DEVICE_MARCO_NAME = "AD_FEEDBACK_DEVICE_TYPE";
    public static final String FEEDBACK_PUB_DOMAIN_MARCO_NAME = "PUB_DOMAIN";
    public static final String FEEDBACK_DEVICE_VALUE_MARCO_NAME = "DEVICE_TYPE";

    /**
     * Regex forms: the dollar sign and parentheses are escaped because replaceAll treats its first
     * argument as a regular expression.
     */
    public static final String FEEDBACK_PUB_DOMAIN_PATTERN = "&pdmn=\\$\\(PUB_DOMAIN\\)";
    public static final String FEEDBACK_DEVICE_VALUE_PATTERN = "&dtid=\\$\\(DEVICE_TYPE\\)";
    public static final String FEEDBACK_LOCALE_MACRO_PATTERN = "&sl=\\$\\(AD_FEEDBACK_SITE_LOCALE\\)";
    public static final String FEEDBACK_DEVICE_MARCO_PATTERN = "&dt=\\$\\(AD_FEEDBACK_DEVICE_TYPE\\)";
    /**
     * Literal forms, used with contains or String.replace, neither of which interprets regex
     * syntax.
     */
    public static final String AD_FEEDBACK_MARCO_PATTERN = "&al=$(AD_FEEDBACK)";
    public static final String FEEDBACK_PUB_DOMAIN_MATCH_PATTERN = "&pdmn=$(PUB_DOMAIN)";
    public static final String FEEDBACK_DEVICE_VALUE_MATCH_PATTERN = "&dtid=$(DEVICE_TYPE)";

    //requests
    public static final String ESCAPE_SEQ = "\\";
    public static final String VALUE_SEPARATOR = "$";
    public static final String EQUAL_TO = "=";
    public static final String AMBERSAND = "&";
    public static final String KEY_SEPARATOR = ",";
    public static final String SL = "sl";
    public static final String DT = "dt";
    public static final String AL = "al";

    public static final String START = "(";
    public static final String END = ")";

    //user agent.
    public static final String USER_AGENT = "User-Agent";

    //constants
    //version in params
    public static final String AD_FEEDBACK_VERSION = "afv";

    //version value.
    public static final String AD_FEEDBACK_VERSION_VALUE = "2.0";

    //feedback type value passed in params.
    public static final String AD_FEEDBACK_BEACON_TYPE = "type";

    //feedback dev value passed in params.
    public static final String AD_FEEDBACK_DEVICE_TYPE = "dtid";

    //feedback publisher domain value passed in params.
    public static final String AD_FEEDBACK_PUB_DOMAIN = "pdmn";

    //feedback subo value passed in params.
    public static final String AD_FEEDBACK_SUBO = "subo";

    //feedback bucket value passed in params.
    public static final String AD_FEEDBACK_BUCKET = "bucket";

    //feedback comment value passed in params
    public static final String AD_FEEDBACK_COMMENT = "cmnt";

    //replace ad feedback macro with beacon type.
    public static String replaceAdFeedbackMacro(String targetString, String replaceString){
        //prepare the ad feedback string
        StringBuilder stringBuilder = new StringBuilder();
        // Example: replaceString "fdb_submit" gives "&al=(type$fdb_submit,afv$2.0)". Every
        // occurrence of "&al=$(AD_FEEDBACK)" is replaced, and a url without it comes back
        // unchanged.
        stringBuilder.append(AMBERSAND).append(AL).append(EQUAL_TO)
                .append(START).append(AD_FEEDBACK_BEACON_TYPE).append(VALUE_SEPARATOR).append(replaceString)
                .append(KEY_SEPARATOR).append(AD_FEEDBACK_VERSION).append(VALUE_SEPARATOR).append(AD_FEEDBACK_VERSION_VALUE)
                .append(END);

        //perform replacement
        return targetString.replace(AD_FEEDBACK_MARCO_PATTERN, stringBuilder.toString());
    }

    public static String replaceDeviceTypeMacro(String targetString, String replaceString) {
        // replaceString goes through regex replacement syntax, where a dollar sign or backslash is
        // read as a group reference or an escape rather than as text.
        return targetString.replaceAll(FEEDBACK_DEVICE_MARCO_PATTERN, AMBERSAND + DT + EQUAL_TO + replaceString);
    }

    public static String replaceLocaleMacro(String targetString, String replaceString) {
        // Example: "&sl=$(AD_FEEDBACK_SITE_LOCALE)" with "en-US" becomes "&sl=en-US".
        return targetString.replaceAll(FEEDBACK_LOCALE_MACRO_PATTERN, AMBERSAND + SL + EQUAL_TO + replaceString);
    }

    public static String replacePubDomainMacro(String targetString, String replaceString) {
        // Only a macro preceded by '&' matches; a macro that directly follows '?' is left in
        // place.
        return targetString.replaceAll(FEEDBACK_PUB_DOMAIN_PATTERN, AMBERSAND + AD_FEEDBACK_PUB_DOMAIN + EQUAL_TO + replaceString);
    }

    public static String replaceDeviceTypeMacro(String targetString, int replaceInt) {
        // Example: "&dtid=$(DEVICE_TYPE)" with 3 becomes "&dtid=3"; an int value cannot contain
        // regex replacement specials.
        return targetString.replaceAll(FEEDBACK_DEVICE_VALUE_PATTERN, AMBERSAND + AD_FEEDBACK_DEVICE_TYPE + EQUAL_TO + replaceInt);
    }

    public static boolean checkForPubDomainMacro(String targetString) {
        // A plain substring test on the literal form, with the same leading ampersand as the
        // pattern that replacePubDomainMacro replaces.
        return targetString.contains(FEEDBACK_PUB_DOMAIN_MATCH_PATTERN);
    }

    public static boolean checkForDeviceTypeMacro(String targetString) {
        return targetString.contains(FEEDBACK_DEVICE_VALUE_MATCH_PATTERN);
    }

    public static String appendPubDomainValue(String targetString, String replaceString) {
        // Appends whether or not the url already has a pdmn value, and the value is not
        // url-encoded.
        return targetString + AMBERSAND + AD_FEEDBACK_PUB_DOMAIN + EQUAL_TO + replaceString;
    }

    public static String appendDeviceTypeValue(String targetString, int replaceInt) {
        // Appends whether or not the url already has a dtid value, so calling it twice gives two
        // dtid parameters.
        return targetString + AMBERSAND + AD_FEEDBACK_DEVICE_TYPE + EQUAL_TO + replaceInt;
    }

    //replace ad feedback with beacon type and subo.
    public static String replaceAdFeedbackMacro(String targetString, String beaconType, Integer subo){
        //prepare the ad feedback string
        StringBuilder stringBuilder = new StringBuilder();
        // Example: beaconType "fdb_submit" with subo 100 gives
        // "&al=(type$fdb_submit,subo$100,afv$2.0)"; a null subo is appended as the text "null".
        stringBuilder.append(AMBERSAND).append(AL).append(EQUAL_TO)
                .append(START).append(AD_FEEDBACK_BEACON_TYPE).append(VALUE_SEPARATOR).append(beaconType)
                .append(KEY_SEPARATOR)
                .append(AD_FEEDBACK_SUBO).append(VALUE_SEPARATOR).append(subo)
                .append(KEY_SEPARATOR)
                .append(AD_FEEDBACK_VERSION).append(VALUE_SEPARATOR).append(AD_FEEDBACK_VERSION_VALUE)
                .append(END);

        //perform replacement
        return targetString.replace(AD_FEEDBACK_MARCO_PATTERN, stringBuilder.toString());
    }

    //replace ad feedback macro with beacon type, subo and bucket
    public static String replaceAdFeedbackMacro(String targetString, String beaconType, Integer subo, String bucket) {
        //prepare the ad feedback string
        StringBuilder stringBuilder = new StringBuilder();
        // Bucket comes after the version here, so bucket "b" gives
        // "&al=(type$fdb_submit,subo$10,afv$2.0,bucket$b)".
        stringBuilder.append(AMBERSAND).append(AL).append(EQUAL_TO)
                .append(START).append(AD_FEEDBACK_BEACON_TYPE).append(VALUE_SEPARATOR).append(beaconType)
                .append(KEY_SEPARATOR)
                .append(AD_FEEDBACK_SUBO).append(VALUE_SEPARATOR).append(subo)
                .append(KEY_SEPARATOR)
                .append(AD_FEEDBACK_VERSION).append(VALUE_SEPARATOR).append(AD_FEEDBACK_VERSION_VALUE)
                .append(KEY_SEPARATOR)
                .append(AD_FEEDBACK_BUCKET).append(VALUE_SEPARATOR).append(bucket)
                .append(END);

        //perform replacement
        return targetString.replace(AD_FEEDBACK_MARCO_PATTERN, stringBuilder.toString());
    }

    /*replace ad feedback macro with beacon type, subo , bucket and comment*/
    public static String replaceAdFeedbackMacro(String targetString, String beaconType, Integer subo, String comment, String bucket) {
        //prepare the ad feedback string
        StringBuilder stringBuilder = new StringBuilder();
        // The parameters take comment before bucket, but the output puts cmnt before afv and
        // bucket last, as in "(type$t,subo$10,cmnt$c,afv$2.0,bucket$b)". The comment is inserted
        // with no escaping, so any commas, dollar signs or parentheses in it land in the segment
        // unchanged.
        stringBuilder.append(AMBERSAND).append(AL).append(EQUAL_TO)
                .append(START).append(AD_FEEDBACK_BEACON_TYPE).append(VALUE_SEPARATOR).append(beaconType)
                .append(KEY_SEPARATOR)
                .append(AD_FEEDBACK_SUBO).append(VALUE_SEPARATOR).append(subo)
                .append(KEY_SEPARATOR)
                .append(AD_FEEDBACK_COMMENT).append(VALUE_SEPARATOR).append(comment)
                .append(KEY_SEPARATOR)
                .append(AD_FEEDBACK_VERSION).append(VALUE_SEPARATOR).append(AD_FEEDBACK_VERSION_VALUE)
                .append(KEY_SEPARATOR)
                .append(AD_FEEDBACK_BUCKET).append(VALUE_SEPARATOR).append(bucket)
                .append(END);

        //perform replacement
        return targetString.replace(AD_FEEDBACK_MARCO_PATTERN, stringBuilder.toString());
    }
}
