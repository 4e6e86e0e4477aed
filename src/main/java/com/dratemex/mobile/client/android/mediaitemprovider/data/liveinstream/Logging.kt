/*
 * Holds one flat, immutable record of string and number fields that can be passed between Android
 * components as a Parcelable.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import android.os.Parcelable
import com.dratemex.mobile.client.android.InternalApi
import kotlinx.parcelize.Parcelize

@InternalApi
@Parcelize
data class Logging (
        val tbId: String,
        val tbckt: String,
        val r_code: Long,
        val r_type: Long,
        val crid: String,
        val v_cr_id: String,
        val adid: String,
        val plcid: String,
        val adseq: Long,
        val ad_sys: String,
        val cmp4: Long,
        val taken: Long,
        val medS: String,
        val ntwk: String,
        val tmout: Long,
        val adl: Long,
        val tbver: String,
        val adfmt: String,
        val hbr: Long,
        val lscp: Long,
        val cimp: Long,
        val vimp: Long
) : Parcelable
