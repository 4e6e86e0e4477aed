/*
 * Lists summation periods; Gson maps codes such as "5D" or "1Y" to these constants through
 * @SerializedName.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

enum class PeriodSum {
    @SerializedName("5D")
    FiveDay,

    @SerializedName("10D")
    TenDay,

    @SerializedName("1M")
    OneMonth,

    @SerializedName("2M")
    TwoMonth,

    @SerializedName("3M")
    ThreeMonth,

    @SerializedName("6M")
    HalfYear,

    @SerializedName("1Y")
    OneYear
}
