package com.valsatec.android.podcast.core.sub_module

/**
 * A part of the SDK handed to PCTSdk.init; PCTSdk finds each part by its type.
 */
interface PCTSubModule
