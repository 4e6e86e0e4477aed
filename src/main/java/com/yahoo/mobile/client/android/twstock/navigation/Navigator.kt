package com.yahoo.mobile.client.android.twstock.navigation

import android.content.Intent
import androidx.fragment.app.Fragment

interface Navigator {
    sealed class Command {
        /**
         * followUpCommand is optional; null means only the tab changes.
         */
        class ChangeTab(val tab: Tab, val followUpCommand: Command? = null) : Command()

        /**
         * The constructor is private, so instances come only from Builder and always get a
         * non-null tag.
         */
        class PushFragment private constructor(val fragment: Fragment, val tag: String) : Command() {
            // Dummy class for force using Builder
            class Builder(private val fragment: Fragment) {
                private var tag: String? = null
                fun setTag(tag: String?): Builder {
                    this.tag = tag
                    return this
                }

                fun build(): PushFragment {
                    // Without an explicit tag, the fragment's simple class name is used, so pushes
                    // of the same fragment class share one tag.
                    return PushFragment(fragment, tag ?: fragment.javaClass.simpleName)
                }
            }
        }

        object PopAllFragment : Command()
        object PopFragment : Command()

        class ShowArticle(
            val id: String?,
            val url: String? = null,
            val isMute: Boolean = false
        ) : Command()

        class ShowNewArticle(val url: String) : Command()

        class ReplaceBottomFragment private constructor(val fragment: Fragment) : Command() {
            class Builder(private val fragment: Fragment) {
                fun build(): ReplaceBottomFragment {
                    return ReplaceBottomFragment(fragment)
                }
            }
        }

        class LaunchActivity(val intent: Intent, val requestCode: Int? = null) : Command()
    }

    /**
     * Execute the command.
     */
    fun execute(command: Command)

    /**
     * Execute the link.
     */
    fun execute(link: String)
}
