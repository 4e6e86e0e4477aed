/*
 * Builds a profile from the JSON text of a user info answer, and then only reads it back through
 * getters. fromJson requires the "sub" claim. Every other claim comes through a helper that maps
 * an absent key or a JSON null to a Java null. The two verified lists are null rather than empty
 * when the claim is missing.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's profile, as the OpenID user info endpoint returns it.
 */
class UserProfile {

    private String guid;
    private String name;
    private String givenName;
    private String familyName;
    private String nickname;
    private String brand;
    private String email;
    private String profileImageUri;
    private List<String> verifiedEmails;
    private List<String> verifiedPhoneNumbers;

    /**
     * Throws JSONException unless the answer is a JSON object holding the "sub" claim. Other
     * absent claims read as null.
     */
    static UserProfile fromJson(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        UserProfile profile = new UserProfile();
        // getString throws when "sub" is absent, so no profile exists without a guid.
        profile.guid = json.getString("sub");
        profile.name = optString(json, "name");
        profile.givenName = optString(json, "given_name");
        profile.familyName = optString(json, "family_name");
        profile.nickname = optString(json, "nickname");
        profile.brand = optString(json, "brand");
        profile.email = optString(json, "email");
        profile.profileImageUri = optString(json, "picture");
        profile.verifiedEmails = optStringList(json, "verified_emails");
        profile.verifiedPhoneNumbers = optStringList(json, "verified_phone_numbers");
        return profile;
    }

    @Nullable
    private static String optString(JSONObject json, String key) {
        // isNull is true both for a missing key and for a JSON null, so {"name": null} gives null
        // rather than the text "null". A number is turned into its text, so {"nickname": 5} gives
        // "5".
        return json.isNull(key) ? null : json.optString(key);
    }

    @Nullable
    private static List<String> optStringList(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Elements keep their order, and a number element becomes its text, so [5] gives
            // ["5"].
            values.add(array.optString(i));
        }
        return values;
    }

    String getGuid() {
        return guid;
    }

    String getName() {
        return name;
    }

    String getGivenName() {
        return givenName;
    }

    String getFamilyName() {
        return familyName;
    }

    String getNickname() {
        return nickname;
    }

    String getBrand() {
        return brand;
    }

    String getEmail() {
        return email;
    }

    String getProfileImageUri() {
        return profileImageUri;
    }

    /**
     * Null, not empty, when the claim was missing or was not an array.
     */
    List<String> getVerifiedEmails() {
        return verifiedEmails;
    }

    List<String> getVerifiedPhoneNumbers() {
        return verifiedPhoneNumbers;
    }
}
