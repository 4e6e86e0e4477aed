package com.valsatec.article.ui.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Utility object for activity functions.
 */
object ActivityUtils {

    /**
     * Walk through the wrapped contexts and return the first [Activity] found, or the innermost
     * base context otherwise.
     *
     * @param currentContext Context to walk through to find the activity or base context.
     * @return The activity, or the innermost base context.
     */
    fun getActivityContext(currentContext: Context): Context? {
        // The walk starts at the given context, so an Activity passed in directly is returned at
        // once.
        var context: Context? = currentContext
        // The loop stops at the first context that is not a ContextWrapper; that context (possibly
        // null) is returned.
        while (context is ContextWrapper) {
            // Activity is itself a ContextWrapper, so it must be checked before unwrapping or it
            // would be stepped past.
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return context
    }

    /**
     * Checks if the given activity is currently active (initialized, has not been destroyed).
     *
     * @param activity The activity to check.
     * @return Boolean indicating whether the activity is active (initialized, has not been
     * destroyed).
     */
    fun isActive(activity: Activity?): Boolean {
        // Null short-circuits first, so the two state checks never run on a null activity.
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Check if the given `context` happens to be a valid/usable [android.app.Activity]
     * instance.
     *
     * @param context The context to check.
     * @return Boolean indicating whether the given context is a usable activity instance.
     */
    fun isValidActivityContext(context: Context?): Boolean {
        if (context is Activity) {
            return isActive(context)
        }
        return false
    }

    /**
     * Given a context, return it as an active Activity if it is one.
     *
     * @param context The context to check.
     * @return Active (not finishing nor destroyed) activity, or null if the context is not one.
     */
    fun ensureValidActivity(context: Context?): Activity? {
        return if (isValidActivityContext(context)) {
            // The cast cannot fail because the check above is true only for an Activity.
            context as Activity
        } else {
            null
        }
    }
}
