package com.valsatec.article.ui.constants

/**
 * Shared module identifiers; values are matched as plain strings.
 */
object ModuleConstants {

    /**
     * The identifier for the Notification module context.
     * */
    const val NOTIFICATION_MODULE_CONTEXT_ID = "NOTIFICATION_MODULE_CONTEXT"
}
