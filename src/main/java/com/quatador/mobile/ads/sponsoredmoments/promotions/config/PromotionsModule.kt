/*
 * Gson-mapped promotions config whose JSON key "monalixa" fills the nullable monalixa setting.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.config

import com.google.gson.annotations.SerializedName

data class PromotionsModule(@SerializedName("monalixa") var monalixa: MonalixaConfig?)
