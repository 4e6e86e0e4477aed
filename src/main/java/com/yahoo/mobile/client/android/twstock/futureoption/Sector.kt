/*
 * A futures or options sector as the future/option page lists it: the id that the symbol list and
 * the option table load by, and the name shown on its row.
 */
package com.yahoo.mobile.client.android.twstock.futureoption

data class Sector(val id: String, val name: String)
