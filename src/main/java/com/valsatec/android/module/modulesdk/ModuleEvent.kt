/*
 * Lists the kinds of event a module view can raise, here only clicks.
 */
package com.valsatec.android.module.modulesdk

enum class ModuleEvent {
    MODULE_CLICK_EVENT
}
