/*
 * Holds a tab's id, title and sector list state, which is Loading by default.
 */
package com.yahoo.mobile.client.android.twstock.futureoption

import com.yahoo.mobile.client.android.twstock.view.State

data class Tab(val id: String, val title: String, val state: State<List<Sector>> = State.Loading)
