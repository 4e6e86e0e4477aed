package com.valsatec.android.podcast.core.sub_module.ui_state

/**
 * The SDK page on screen now; each shown fragment makes its own instance.
 */
abstract class PCTUiPageState

class PCTUiDiscoveryPageState : PCTUiPageState()

class PCTUiSearchPageState : PCTUiPageState()

class PCTUiPodcastPageState(val podcastId: String) : PCTUiPageState()

class PCTUiAudioPageState(val episodeId: String, val podcastId: String) : PCTUiPageState()
