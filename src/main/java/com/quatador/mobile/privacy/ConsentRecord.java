package com.quatador.mobile.privacy;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

/**
 * One account's consent record as the privacy service returned it: a flat map of string values,
 * with typed readers for the jurisdiction, the sell choice and the IAB strings (TCF, US privacy,
 * GPP). An empty map is the record of an account with no fetched consent.
 */
public class ConsentRecord {

    private static final String KEY_IS_GDPR_JURISDICTION = "isGDPRJurisdiction";
    private static final String KEY_SELL_PERSONAL_INFORMATION = "sellPersonalInformation";
    private static final String KEY_IAB = "iab";
    private static final String KEY_IAB_CCPA = "iabCCPA";
    private static final String KEY_GPP = "gpp";
    private static final String KEY_GPP_SID = "gppSid";
    private static final String KEY_JURISDICTION_TYPE = "jurisdictionType";
    private static final String KEY_STATE = "state";
    private static final String KEY_THIRD_PARTY_CONTENT_EMBED = "thirdPartyContentEmbed";
    private static final String OPTED_OUT = "optedOut";
    /** TCF purpose 1: store and/or access information on a device. */
    private static final int PURPOSE_STORE_AND_ACCESS = 1;
    private static final int PURPOSES_CONSENT_OFFSET = 152;
    private static final int MAX_VENDOR_ID_OFFSET = 213;

    @Nullable
    private final String guid;
    @NonNull
    private final Map<String, String> values;

    public ConsentRecord(@Nullable String guid, @Nullable Map<String, String> values) {
        this.guid = guid;
        this.values = values == null ? Collections.emptyMap() : values;
    }

    @Nullable
    public String getGuid() {
        return guid;
    }

    @NonNull
    public Map<String, String> toMap() {
        return values;
    }

    public boolean isGDPR() {
        return "true".equalsIgnoreCase(values.get(KEY_IS_GDPR_JURISDICTION));
    }

    public boolean isSellOptedOut() {
        return OPTED_OUT.equalsIgnoreCase(values.get(KEY_SELL_PERSONAL_INFORMATION));
    }

    /** Embedded third-party content may load unless the user opted out of it. */
    public boolean hasThirdPartyContentEmbedConsent() {
        return !OPTED_OUT.equalsIgnoreCase(values.get(KEY_THIRD_PARTY_CONTENT_EMBED));
    }

    /** A user under the CCPA or other US jurisdiction. */
    public boolean isUSUser() {
        String jurisdictionType = values.get(KEY_JURISDICTION_TYPE);
        return "CCPA".equalsIgnoreCase(jurisdictionType) || "US".equalsIgnoreCase(jurisdictionType);
    }

    /** The US state of the user, such as CA. */
    @Nullable
    public String getState() {
        return values.get(KEY_STATE);
    }

    /** Outside GDPR always true; under GDPR only with consent to TCF purpose 1. */
    public boolean isLocalStorageAccessAllowed() {
        return !isGDPR() || hasPurposeConsent(PURPOSE_STORE_AND_ACCESS);
    }

    /** The IAB TCF v2 consent string. */
    @Nullable
    public String getIab() {
        return values.get(KEY_IAB);
    }

    /** The IAB US privacy string. */
    @Nullable
    public String getIabCCPA() {
        return values.get(KEY_IAB_CCPA);
    }

    @Nullable
    public String getGpp() {
        return values.get(KEY_GPP);
    }

    @Nullable
    public String getGppSid() {
        return values.get(KEY_GPP_SID);
    }

    /** Whether the TCF string grants consent to the given purpose (1 to 24). */
    public boolean hasPurposeConsent(int purposeId) {
        byte[] bits = tcfCoreBits();
        return bits != null && bit(bits, PURPOSES_CONSENT_OFFSET + purposeId - 1);
    }

    /** Whether the TCF string grants consent to the given vendor, in bit field or range form. */
    public boolean hasVendorConsent(int vendorId) {
        byte[] bits = tcfCoreBits();
        if (bits == null) {
            return false;
        }
        int maxVendorId = (int) number(bits, MAX_VENDOR_ID_OFFSET, 16);
        if (vendorId < 1 || vendorId > maxVendorId) {
            return false;
        }
        int position = MAX_VENDOR_ID_OFFSET + 16;
        if (!bit(bits, position++)) {
            return bit(bits, position + vendorId - 1);
        }
        int entries = (int) number(bits, position, 12);
        position += 12;
        for (int i = 0; i < entries; i++) {
            boolean isRange = bit(bits, position++);
            long start = number(bits, position, 16);
            position += 16;
            long end = start;
            if (isRange) {
                end = number(bits, position, 16);
                position += 16;
            }
            if (vendorId >= start && vendorId <= end) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private byte[] tcfCoreBits() {
        String iab = getIab();
        if (iab == null || iab.isEmpty()) {
            return null;
        }
        try {
            return Base64.decode(iab.split("\\.")[0], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean bit(byte[] bits, int index) {
        int byteIndex = index / 8;
        return byteIndex < bits.length && (bits[byteIndex] & (0x80 >> (index % 8))) != 0;
    }

    private static long number(byte[] bits, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 1) | (bit(bits, offset + i) ? 1 : 0);
        }
        return value;
    }
}
