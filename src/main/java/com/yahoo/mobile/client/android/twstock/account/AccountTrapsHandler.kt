/*
 * Shows Phoenix "trap" screens over one activity. The receiver is registered on the local
 * broadcast bus only between onStart and onStop. On each resume, or on each trap broadcast while
 * started, it asks AuthManager for a trap intent for AccountHelper.account and starts that intent
 * if there is one.
 */
package com.yahoo.mobile.client.android.twstock.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quatador.mobile.platform.phoenix.core.AuthManager
import java.lang.ref.WeakReference

class AccountTrapsHandler(activity: AppCompatActivity) : BroadcastReceiver() {

    /**
     * Held weakly because the receiver is registered with the process-wide LocalBroadcastManager.
     * Every method returns early once the activity is gone.
     */
    private val activityRef: WeakReference<AppCompatActivity>

    init {
        this.activityRef = WeakReference<AppCompatActivity>(activity)

        // Register and unregister are paired in onStart and onStop, so the receiver is registered
        // at most once at a time. The onResume check picks up traps that appeared while stopped,
        // when no broadcasts arrive.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                register()
            }

            override fun onResume(owner: LifecycleOwner) {
                showTrapIfAvailable()
            }

            override fun onStop(owner: LifecycleOwner) {
                unregister()
            }
        })
    }

    private fun register() {
        val activity = activityRef.get() ?: return

        LocalBroadcastManager.getInstance(activity).registerReceiver(this, IntentFilter("com.quatador.mobile.phoenix.trap"))
    }

    private fun unregister() {
        val activity = activityRef.get() ?: return

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.quatador.mobile.phoenix.trap") {
            showTrapIfAvailable()
        }
    }

    fun showTrapIfAvailable() {
        val context = activityRef.get() ?: return
        // A null intent means there is no trap for this account, so nothing is started.
        val trapIntent = AuthManager.getInstance(context).getTrapIntent(context,
                AccountHelper.account) ?: return

        context.startActivity(trapIntent)
    }
}
