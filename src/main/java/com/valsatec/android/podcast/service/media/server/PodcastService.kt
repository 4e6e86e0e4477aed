package com.valsatec.android.podcast.service.media.server

/**
 * Root ids are compared as plain strings, so changing one means changing every place that checks
 * for it.
 */
const val BROWSABLE_ROOT = "/"
/**
 * This must stay distinct from BROWSABLE_ROOT and from any real media id.
 */
const val EMPTY_ROOT = "@empty@"

/**
 * The key to get a media id from extra data.
 */
const val KEY_MEDIA_ID = "key_media_id"

/**
 * The key to get a media error info from extra data for the [DATA_FAIL] event.
 */
const val KEY_MEDIA_ERROR = "key_media_error"

/**
 * We use playback start position ms to store current position.
 */
val MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS = "playback_start_position_ms"

/**
 * The key to get next page offset data from extra data.
 */
const val KEY_NEXT_PAGE_OFFSET = "key_page_next_offset"

/**
 * The key to get the page size from extra data.
 */
const val KEY_PAGE_SIZE = "key_page_size"

/**
 * The key to get the total number of paginated results from extra data.
 */
const val KEY_PAGINATION_RESULTS_TOTAL = "key_pagination_results_total"

/**
 * The key to get player error code from extra data.
 */
const val KEY_PLAYER_ERROR_CODE = "player_error_code"

/**
 * The key to get a specific server data fetch fail error which is stored in the extras data.
 */
const val KEY_DATA_FETCH_ERROR = "key_data_fetch_error"

/**
 * The key to get a boolean value to ignore now play info update or not.
 */
const val KEY_IGNORE_NOW_PLAY = "key_ignore_now_play"

/**
 * The key to get player error message from the extra data.
 */
const val KEY_PLAYER_ERROR_MESSAGE = "player_error_message"

/**
 * The key to get player speed rate.
 */
const val KEY_PLAY_SPEED_RATE = "key_play_speed_rate"

/**
 * The event sent from service to client when loading data fails.
 */
const val DATA_FAIL = "media.session.DATA_FAIL"

/**
 * The event data no network between service and client.
 */
const val DATA_NO_NETWORK = "media.session.DATA_NO_NETWORK"

/**
 * The player error type: render
 */
const val PLAYER_ERROR_TYPE_RENDER = "media.session.PLAYER_ERROR_TYPE_RENDER"

/**
 * The player error type: source error
 */
const val PLAYER_ERROR_TYPE_SOURCE = "media.session.PLAYER_ERROR_TYPE_SOURCE"

/**
 * The player error type: unexpected error
 */
const val PLAYER_ERROR_TYPE_UNEXPECTED = "media.session.PLAYER_ERROR_TYPE_UNEXPECTED"

/**
 * The player error type: remote
 */
const val PLAYER_ERROR_TYPE_REMOTE = "media.session.PLAYER_ERROR_TYPE_REMOTE"

/**
 * The cmd for client to refresh the UI data.
 */
const val COMMAND_REFRESH = "media.session.DATA_REFRESH"

/**
 * The cmd for player to change the play speed.
 */
const val COMMAND_CHANGE_PLAY_SPEED = "media.session.CHANGE_PLAY_SPEED"
