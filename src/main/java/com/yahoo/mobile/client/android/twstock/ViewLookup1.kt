/*
 * Each call finds the view with the stored id in the activity, or null if none matches.
 */
package com.yahoo.mobile.client.android.twstock

import android.view.View
import androidx.appcompat.app.AppCompatActivity

class ViewLookup1(private val activity: AppCompatActivity,
        private val id: Int) : Function0<View?> {
    override operator fun invoke(): View? = activity.findViewById(id)
}
