/*
 * Builds VastInfo entries on a live in-stream break item from the ad verifications in a VAST
 * response, reading them through the Preplay-scheme helper. Here each vendor index i has its own
 * verification list, from getVerifications(i). The JavaScript resource and the verification
 * parameters are each taken from entry 0 of that list, or from entry 1 when entry 0's value is
 * empty and entry 1 exists. The parse method reads the vendor count from the helper. A count of
 * zero or less is logged and the break item is left untouched. Otherwise the list of one VastInfo
 * per vendor is passed to updateVastInfos once.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.text.TextUtils;
import android.util.Log;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.AbstractLiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.VastInfo;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.Verification;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds vastInfos in LiveInStreamBreakItem
 * Parses an advertisement's VastResponse with Adverification and generates a list of VastInfo objects
 */
@InternalApi
public class VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing {
    /**
     * Used only for the debug log written when no verifications are found.
     */
    private static final String TAG = VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing.class.getName();
    private VastResponseWithAdVerifications vastResponse;
    private AbstractLiveInStreamBreakItem liveInStreamBreakItem;
    public VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing(VastResponseWithAdVerifications vastResponseWithAdVerifications, AbstractLiveInStreamBreakItem inStreamBreakItem) {
        this.vastResponse = vastResponseWithAdVerifications;
        this.liveInStreamBreakItem = inStreamBreakItem;
    }

    /**
     * Creates one VastInfo per vendor from that vendor's verifications
     * and updates the break item's vastInfos once
     */

    private void updateVastInfoIteratingAdVerificationsWithUplynkPreplayAdScheme(int vendorsSize, VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme uplynkPreplayAdSchemeVmapAdVerificationsHelper) {
        // Sized ahead to the vendor count, because exactly one entry is added for each index.
        List<VastInfo> vastInfos = new ArrayList<>(vendorsSize);
        for(int i=0 ; i<vendorsSize ; i++)
        {
            // These empty defaults are kept when vendor i has an empty verification list, because
            // the inner loop then never runs. That vendor still gets a VastInfo with an empty
            // resource, an empty vendor key and empty parameters.
            String javascriptResource = "";
            String vendorKey = "";
            String verificationParams = "";
            // The loop body reads only entries 0 and 1 and the vendor key for i, so every pass
            // assigns the same three values. A list of three verifications gives the same result
            // as a list of two.
            for (int j = 0; j < uplynkPreplayAdSchemeVmapAdVerificationsHelper.getVerifications(i).size(); j++) {
                // Uses entry 1 when entry 0's resource is empty and entry 1 exists.
                javascriptResource = (TextUtils.isEmpty(uplynkPreplayAdSchemeVmapAdVerificationsHelper.getVerifications(i).get(0).javaScriptResource)
                        && uplynkPreplayAdSchemeVmapAdVerificationsHelper.getVerifications(i).size() > 1 ?
                        uplynkPreplayAdSchemeVmapAdVerificationsHelper.getVerifications(i).get(1).javaScriptResource :
                        uplynkPreplayAdSchemeVmapAdVerificationsHelper.getVerifications(i).get(0).javaScriptResource);
                // The vendor key comes from the helper by index, not from the verification
                // entries.
                vendorKey = uplynkPreplayAdSchemeVmapAdVerificationsHelper.getVendor(i);
                // Chosen independently of the resource. If entry 0 has a resource but empty
                // parameters, the resource comes from entry 0 and the parameters from entry 1 when it exists.
                verificationParams = (TextUtils.isEmpty(uplynkPreplayAdSchemeVmapAdVerificationsHelper.getVerifications(i).get(0).verificationParameters)
                        && uplynkPreplayAdSchemeVmapAdVerificationsHelper.getVerifications(i).size() > 1 ?
                        uplynkPreplayAdSchemeVmapAdVerificationsHelper.getVerifications(i).get(1).verificationParameters :
                        uplynkPreplayAdSchemeVmapAdVerificationsHelper.getVerifications(i).get(0).verificationParameters);
            }
            // Added once per vendor, so the list order follows the vendor index i.
            vastInfos.add(new VastInfo(javascriptResource, vendorKey, verificationParams));
        }
        // A single update after the loop, so the break item receives every vendor's entry
        // together.
        liveInStreamBreakItem.updateVastInfos(vastInfos);
    }

    void parseVastResponseWithAdVerificationsUsingUplynkPreplayAdScheme()
    {
        VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme uplynkPreplayAdSchemeVmapAdVerificationsHelper = new VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme(vastResponse);
        int vendorsSize = uplynkPreplayAdSchemeVmapAdVerificationsHelper.getAdVerificationsSize() ;

        // Returning here skips updateVastInfos entirely, so existing VastInfos on the break item
        // are kept.
        if (vendorsSize <= 0) {
            Log.d(TAG, "No Verifications found, Ignoring creative id = " + vastResponse.creativeId + " in EventMessage.id" + liveInStreamBreakItem.getId());
            return;
        }
        else updateVastInfoIteratingAdVerificationsWithUplynkPreplayAdScheme(vendorsSize, uplynkPreplayAdSchemeVmapAdVerificationsHelper);
    }
}
