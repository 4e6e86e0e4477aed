/*
 * Shows a Snackbar whose background matches the toast type: a green gradient for success and a red
 * one for error. The action text is always white. If buttonText is set, the Snackbar stays up
 * longer and its action runs the caller's callback. Failing that, a dismissButtonText gives a
 * longer Snackbar whose action dismisses it. With neither text set, a short Snackbar appears with
 * no action.
 */
package com.yahoo.canvass.api

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.fuji.R

class ToastDelegateDefaultImpl : ToastDelegate {

    private fun invokeButtonClickAction(info: ToastDelegate.ToastInfo, view: View) {
        info.buttonClickAction?.invoke()
    }

    private fun dismissSnackbar(thisApply: Snackbar, view: View) {
        thisApply.dismiss()
    }

    override fun show(
        context: Context,
        view: View,
        type: ToastDelegate.Type,
        info: ToastDelegate.ToastInfo
    ) {
        // The when covers both types, so it needs no else.
        val backgroundRes = when (type) {
            ToastDelegate.Type.SUCCESS -> {
                ContextCompat.getDrawable(context, R.drawable.fuji_gradient_green)
            }
            ToastDelegate.Type.ERROR -> {
                ContextCompat.getDrawable(context, R.drawable.fuji_gradient_red)
            }
        }

        val snackbar =
            Snackbar.make(view, info.message, Snackbar.LENGTH_SHORT)
                .apply {
                    this.view.background = backgroundRes
                    setActionTextColor(Color.WHITE)

                    // buttonText takes precedence, so dismissButtonText is ignored when both are
                    // set.
                    if (info.buttonText != null) {
                        duration = Snackbar.LENGTH_LONG
                        setAction(info.buttonText) { v ->
                            invokeButtonClickAction(info, v)
                        }
                    } else if (info.dismissButtonText != null) {
                        duration = Snackbar.LENGTH_LONG
                        setAction(info.dismissButtonText) { v ->
                            dismissSnackbar(this, v)
                        }
                    }
                }

        // Nothing is shown until this call, after all styling is applied.
        snackbar.show()
    }
}
