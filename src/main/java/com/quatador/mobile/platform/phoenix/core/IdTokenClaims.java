/*
 * Reads the claims of a JWT id_token: Utils.JwtUtils turns the token's payload into a JSONObject,
 * populate copies the standard and account-specific claims into fields, and package-private
 * getters expose them. Instances are only filled through parse, which runs populate once on a
 * fresh object.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to parse claims from an id_token in JSON WEB TOKEN (JWT) format
 */
class IdTokenClaims {

    // Default id_token claims
    private String issuer = null;
    private String subject = null;
    private String audience = null;
    /**
     * The -1 defaults are replaced on parse: optLong yields 0, not -1, when "exp" or "iat" is
     * missing.
     */
    private long expiresAt = -1;
    private long issuedAt = -1;
    private String nonce = null;
    private String accessTokenHash = null;
    private String name = null;
    private String email = null;
    private String givenName = null;
    private String familyName = null;

    // Account custom claims
    private String alias = null;
    private String brand = null;
    private String elsId = null;
    private String esId = null;
    private String profileImage192 = null;
    private String yid = null;
    private String region = null;
    private String deviceSecretHash = null;
    private String attestationNonce = null;
    private boolean verifyPhone;
    private String nickname = null;
    private String iafClaim = null;

    /**
     * Holds the whole decoded payload, so claims without a dedicated field can still be read from
     * it.
     */
    JSONObject claimsJson;

    /**
     * Parses the claims in the id_token jwt. No signature verification is performed here.
     *
     * @param idToken JWT id_token to process
     * @return IdTokenClaims claims of the id_token
     */
    static IdTokenClaims parse(String idToken) throws JSONException, IllegalArgumentException {
        IdTokenClaims idTokenClaims = new IdTokenClaims();
        idTokenClaims.populate(idToken);
        return idTokenClaims;
    }

    private void populate(String idToken) throws JSONException, IllegalArgumentException {
        // Any JSONException or IllegalArgumentException from decoding the token propagates out of
        // parse unchanged.
        claimsJson = Utils.JwtUtils.getClaimPayloadAsJsonFromJwt(idToken);

        // optString without a fallback yields "" for a missing claim, whereas the claims read with
        // a null fallback (nonce, at_hash, elsid, esid, yid) stay null when absent.
        issuer = claimsJson.optString("iss");
        subject = claimsJson.optString("sub");
        audience = claimsJson.optString("aud");
        expiresAt = claimsJson.optLong("exp");
        issuedAt = claimsJson.optLong("iat");
        nonce = claimsJson.optString("nonce", null);
        accessTokenHash = claimsJson.optString("at_hash", null);
        name = claimsJson.optString("name");
        givenName = claimsJson.optString("given_name");
        familyName = claimsJson.optString("family_name");
        email = claimsJson.optString("email");
        // alias is the one claim read with getString, so a token without "alias" makes parse throw
        // JSONException.
        alias = claimsJson.getString("alias");
        brand = claimsJson.optString("brand");
        elsId = claimsJson.optString("elsid", null);
        esId = claimsJson.optString("esid", null);
        yid = claimsJson.optString("yid", null);
        // profileImage192 stays null when "profile_images" is missing or not an object, and
        // becomes "" when the object lacks "image192".
        JSONObject images = claimsJson.optJSONObject("profile_images");
        if (images != null) {
            profileImage192 = images.optString("image192");
        }
        region = claimsJson.optString("reg");
        deviceSecretHash = claimsJson.optString("ds_hash");
        attestationNonce = claimsJson.optString("attestation_nonce");
        // optBoolean yields false when "verify_phone" is missing or not a boolean.
        verifyPhone = claimsJson.optBoolean("verify_phone");
        nickname = claimsJson.optString("nickname");
        // The claim name is used verbatim as the JSON key, colons included.
        iafClaim = claimsJson.optString("urn:x-vz:oidc:claim:iaf");
    }

    String getAlias() {
        return alias;
    }

    String getBrand() {
        return brand;
    }

    String getDeviceSecretHash() {
        return deviceSecretHash;
    }

    String getEsId() {return esId;}

    String getElsId() {
        return elsId;
    }

    String getEmail() {
        return email;
    }

    String getFamilyName() { return familyName; }

    String getGivenName() { return givenName; }

    String getProfileImage192() {
        return profileImage192;
    }

    String getIafClaim() {
        return iafClaim;
    }

    String getIssuer() {
        return issuer;
    }

    String getName() {
        return name;
    }

    String getNickname() { return nickname;}

    String getNonce() {
        return nonce;
    }

    String getRegion() {
        return region;
    }

    String getSubject() {
        return subject;
    }

    String getYid() { return yid;}

    boolean isVerifyPhone() {return verifyPhone;}
}
