/*
 * Declares the comments manager. It covers setup through init and initUI, and launching the
 * comments or write-a-comment screens. It also has suspend calls for login state, logout and
 * two-step SSO, where startSSO yields a nullable string and completeSSO takes a nullable token.
 * Comment counts come back as a batch map or through a per-conversation callback.
 */
package com.yahoo.android.comments.internal.manager

import android.content.Context
import com.yahoo.android.comments.api.callback.CommentsCallback
import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.config.LaunchConfig

internal interface LandaZoManager {
    fun init(context: Context, initConfig: InitConfig, authManager: AuthManager)

    fun initUI(context: Context, launchConfig: LaunchConfig)

    suspend fun isLoggedIn(): Boolean

    fun launchCommentsActivity(context: Context, launchConfig: LaunchConfig)

    fun launchWriteAComment(context: Context, launchConfig: LaunchConfig)

    suspend fun logout(): Boolean

    suspend fun startSSO(): String?

    suspend fun completeSSO(token: String?): Boolean

    suspend fun getCommentsCount(ids: List<String>): Map<String, Int>

    fun getCommentsCountCallback(conversationId: String, callback: CommentsCallback)
}
