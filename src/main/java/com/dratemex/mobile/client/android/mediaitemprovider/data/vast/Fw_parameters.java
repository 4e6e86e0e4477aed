/*
 * Holds three string values that Gson maps from the JSON keys "moat", "creativeName" and
 * "campaignName"; @Expose keeps them in when Gson is set to skip unannotated fields.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.InternalApi;

@InternalApi
public class Fw_parameters {
    @Expose
    @SerializedName("moat")
    public String moat;

    @Expose
    @SerializedName("creativeName")
    public String creativeName;

    @Expose
    @SerializedName("campaignName")
    public String campaignName;

    @Override
    public String toString() {
        // A field that was never set prints as null.
        return "Fw_parameters{" +
                "moat='" + moat + '\'' +
                ", creativeName='" + creativeName + '\'' +
                ", campaignName='" + campaignName + '\'' +
                '}';
    }
}
