/*
 * Request body listing portfolio ids in the order that putPortfoliosOrder submits.
 */
package com.yahoo.mobile.client.android.twstock.network.model

data class PortfoliosOrderRequestBody(val portfoliosIds: List<Int>)
