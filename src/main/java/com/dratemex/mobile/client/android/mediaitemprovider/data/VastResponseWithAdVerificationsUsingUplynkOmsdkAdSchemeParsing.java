/*
 * Turns the ad verifications in a VAST response into VastInfo entries on a live in-stream break
 * item, reading them through the Omsdk-scheme helper. The parse method wraps the stored response
 * in that helper and takes the vendor count from getAdVerificationsSize. A count of zero or less
 * is only logged, and the break item is left unchanged. Otherwise one VastInfo is built for each
 * vendor index, and the whole list is passed to updateVastInfos in a single call. Every vendor
 * gets the same resource and parameters, and only the vendor key changes with the index.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.text.TextUtils;
import android.util.Log;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.AbstractLiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.VastInfo;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.Verification;

import java.util.ArrayList;
import java.util.List;

@InternalApi
public class VastResponseWithAdVerificationsUsingUplynkOmsdkAdSchemeParsing {
    private static final String TAG = VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing.class.getName();
    /**
     * Both fields are set only by the constructor and are read by the parse step.
     */
    private VastResponseWithAdVerifications vastResponse;
    private AbstractLiveInStreamBreakItem liveInStreamBreakItem;

    public VastResponseWithAdVerificationsUsingUplynkOmsdkAdSchemeParsing(VastResponseWithAdVerifications vastResponseWithAdVerifications, AbstractLiveInStreamBreakItem inStreamBreakItem) {
        this.vastResponse = vastResponseWithAdVerifications;
        this.liveInStreamBreakItem = inStreamBreakItem;
    }

    /**
     * Returns the last non-empty verification parameters of all verifications
     */
    private static String getVerificationParameters(VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme vmapAdVerificationsHelper) {
        // Starts empty and is overwritten by each non-empty value, so the last one wins. For
        // example, parameters "a", "", "b", "" give "b", and a list with no non-empty entry gives
        // "".
        String verificationParameters = "";
        for (Verification verification : vmapAdVerificationsHelper.getVerifications()) {
            if (!TextUtils.isEmpty(verification.verificationParameters))
                verificationParameters = verification.verificationParameters;
        }
        return verificationParameters;
    }

    /**
     * Creates one VastInfo per vendor and updates the break item's vastInfos once
     */

    private void
    updateVastInfoIteratingAdVerificationsWithUplynkOmsdkAdScheme(int vendorsSize, VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme uplynkOmsdkAdSchemeVmapAdVerificationsHelper) {
        // Sized ahead to the vendor count, because exactly one entry is added for each index.
        List<VastInfo> vastInfos = new ArrayList<>(vendorsSize);
        for (int i = 0; i < vendorsSize; i++) {
            // Every vendor gets the first verification's resource, or the second's when the first
            // is empty and a second verification exists.
            String javascriptResource = (TextUtils.isEmpty(uplynkOmsdkAdSchemeVmapAdVerificationsHelper.getVerifications().get(0).javaScriptResource)
                    && uplynkOmsdkAdSchemeVmapAdVerificationsHelper.getVerifications().size() > 1 ?
                    uplynkOmsdkAdSchemeVmapAdVerificationsHelper.getVerifications().get(1).javaScriptResource :
                    uplynkOmsdkAdSchemeVmapAdVerificationsHelper.getVerifications().get(0).javaScriptResource);
            // Only the vendor key changes from one index to the next.
            String vendorKey = uplynkOmsdkAdSchemeVmapAdVerificationsHelper.getVendor(i);
            // This result does not depend on i, so every vendor receives the same parameters.
            String verificationParams = getVerificationParameters(uplynkOmsdkAdSchemeVmapAdVerificationsHelper);
            vastInfos.add(new VastInfo(javascriptResource, vendorKey, verificationParams));
        }
        // Called once, after the loop, so the break item receives the complete list in one update.
        liveInStreamBreakItem.updateVastInfos(vastInfos);
    }

    void parseVastResponseWithAdVerificationsUsingUplynkOmsdkAdScheme() {
        VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme uplynkOmsdkAdSchemeVmapAdVerificationsHelper = new VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme(vastResponse);
        int vendorsSize = uplynkOmsdkAdSchemeVmapAdVerificationsHelper.getAdVerificationsSize();

        // Returning here means updateVastInfos is never called, so any VastInfos the break item
        // already has stay as they are.
        if (vendorsSize <= 0) {
            Log.d(TAG, "No Verifications found, Ignoring creative id = " + vastResponse.creativeId + " in EventMessage.id" + liveInStreamBreakItem.getId());
            return;
        } else updateVastInfoIteratingAdVerificationsWithUplynkOmsdkAdScheme(vendorsSize, uplynkOmsdkAdSchemeVmapAdVerificationsHelper);
    }
}
