/*
 * Paired callbacks reporting a compose user label being added or removed.
 */
package com.yahoo.canvass.stream.ui.view.listener

import com.yahoo.canvass.stream.data.entity.label.ComposeUserLabel

interface OnUserLabelSelectedListener {

    fun onUserLabelAdded(userLabel: ComposeUserLabel)

    fun onUserLabelRemoved(userLabel: ComposeUserLabel)
}
