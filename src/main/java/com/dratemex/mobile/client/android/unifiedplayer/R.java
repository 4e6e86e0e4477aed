package com.dratemex.mobile.client.android.unifiedplayer;

public final class R {
    private R() {
    }

    public static final class id {

        public static final int content_controls = 2131362403;

        public static final int control_multi_audio;

        public static final int double_tap_animation_overlay;

        public static final int errorMessageId = 2131362588;

        public static final int ima_ad_play_pause;

        public static final int listen_playing;

        public static final int play_orb_view;

        public static final int play_pause;

        public static final int play_time_control;

        public static final int player_bottom_toolbar;

        public static final int remaining_time;

        public static final int simple_arrowplayer_view;

        public static final int soundwave_bars;

        public static final int unified_audio_player_view;

        public static final int vdms_player_double_tap;

        public static final int vdms_player_fullscreen;

        private id() {
        }

        static {
            control_multi_audio = 2131362432;
            double_tap_animation_overlay = 2131362506;
            ima_ad_play_pause = 2131362898;
            listen_playing = 2131363177;
            play_orb_view = 2131363672;
            play_pause = 2131363673;
            play_time_control = 2131363675;
            player_bottom_toolbar = 2131363680;
            remaining_time = 2131363788;
            simple_arrowplayer_view = 2131363934;
            soundwave_bars = 2131363965;
            unified_audio_player_view = 2131364854;
            vdms_player_double_tap = 2131364922;
            vdms_player_fullscreen = 2131364923;
        }
    }

    public static final class layout {

        public static final int full_content_controls;

        public static final int ima_ad_controls;

        public static final int oath_audio_player_layout;

        public static final int oath_full_audio_player_layout;

        public static final int oath_full_player_layout;

        public static final int oath_full_player_video_annotation_layout;

        public static final int oath_player_layout;

        public static final int oath_player_video_annotation_layout;

        public static final int player_controls;

        public static final int surface_layout;

        private layout() {
        }

        static {
            full_content_controls = 2131559000;
            ima_ad_controls = 2131559316;
            oath_audio_player_layout = 2131559597;
            oath_full_audio_player_layout = 2131559598;
            oath_full_player_layout = 2131559599;
            oath_full_player_video_annotation_layout = 2131559600;
            oath_player_layout = 2131559601;
            oath_player_video_annotation_layout = 2131559602;
            player_controls = 2131559679;
            surface_layout = 2131560355;
        }
    }

    public static final class string {

        public static final int app_name = 2132017268;

        public static final int vdms_yahoo_player_view_behavior = 2132019908;

        public static final int yahoo_videosdk_debug_player_sync_close = 2132019949;

        public static final int yahoo_videosdk_debug_player_sync_first_frame = 2132019950;

        public static final int yahoo_videosdk_debug_player_sync_first_manifest = 2132019951;

        public static final int yahoo_videosdk_debug_player_sync_frame_pdt = 2132019952;

        public static final int yahoo_videosdk_debug_player_sync_global = 2132019953;

        public static final int yahoo_videosdk_debug_player_sync_latency = 2132019954;

        public static final int yahoo_videosdk_debug_player_sync_live_latency = 2132019955;

        public static final int yahoo_videosdk_debug_player_sync_pause = 2132019956;

        public static final int yahoo_videosdk_debug_player_sync_pause_to_pull = 2132019957;

        public static final int yahoo_videosdk_debug_player_sync_playback = 2132019958;

        public static final int yahoo_videosdk_debug_player_sync_seek = 2132019959;

        public static final int yahoo_videosdk_debug_player_sync_seek_to_catch = 2132019960;

        public static final int yahoo_videosdk_debug_player_sync_skip_silence = 2132019961;

        public static final int yahoo_videosdk_debug_player_sync_strategy = 2132019962;

        public static final int yahoo_videosdk_debug_player_sync_sync_offset = 2132019963;

        public static final int yahoo_videosdk_debug_player_sync_sync_rate = 2132019964;

        public static final int yahoo_videosdk_debug_player_sync_system_time = 2132019965;

        public static final int yahoo_videosdk_debug_player_sync_toggle = 2132019966;

        public static final int yahoo_videosdk_debug_player_sync_update = 2132019967;

        public static final int yahoo_videosdk_debug_player_sync_uuid = 2132019968;

        public static final int yahoo_videosdk_debug_player_sync_video_session = 2132019969;

        public static final int yahoo_videosdk_decoder_init_failed;

        public static final int yahoo_videosdk_device_restricted;

        public static final int yahoo_videosdk_error_determining_location = 2132019972;

        public static final int yahoo_videosdk_error_embargoed;

        public static final int yahoo_videosdk_error_enable_location_button = 2132019974;

        public static final int yahoo_videosdk_error_geo_restricted;

        public static final int yahoo_videosdk_error_location_permission = 2132019976;

        public static final int yahoo_videosdk_error_playing_video;

        public static final int yahoo_videosdk_error_playing_video_after_retry;

        public static final int yahoo_videosdk_error_playing_video_playback;

        public static final int yahoo_videosdk_error_playing_video_source;

        public static final int yahoo_videosdk_error_screen_mirror_not_allowed;

        public static final int yahoo_videosdk_geo_blackout_error_playing_video;

        public static final int yahoo_videosdk_geo_blackout_get_location_error;

        public static final int yahoo_videosdk_subscription_required;

        public static final int yahoo_videosdk_wifi_restricted;

        public static final int yahoo_videosdk_yahoo_login_required;

        private string() {
        }

        static {
            yahoo_videosdk_decoder_init_failed = 2132019970;
            yahoo_videosdk_device_restricted = 2132019971;
            yahoo_videosdk_error_embargoed = 2132019973;
            yahoo_videosdk_error_geo_restricted = 2132019975;
            yahoo_videosdk_error_playing_video = 2132019977;
            yahoo_videosdk_error_playing_video_after_retry = 2132019978;
            yahoo_videosdk_error_playing_video_playback = 2132019979;
            yahoo_videosdk_error_playing_video_source = 2132019980;
            yahoo_videosdk_error_screen_mirror_not_allowed = 2132019981;
            yahoo_videosdk_geo_blackout_error_playing_video = 2132019983;
            yahoo_videosdk_geo_blackout_get_location_error = 2132019984;
            yahoo_videosdk_subscription_required = 2132019996;
            yahoo_videosdk_wifi_restricted = 2132019997;
            yahoo_videosdk_yahoo_login_required = 2132019998;
        }
    }

    public static final class style {

        public static final int SidebarSwitchItemStyle = 2132083340;

        private style() {
        }
    }

}
