package com.dratemex.mobile.client.android.player.ui;

public final class R {

    private R() {}

    public static final class attr {
        public static final int YahooVSDKScaleType=0x7f010002;
        public static final int adEnable=0x7f01002c;
        public static final int arcSize=0x7f01004e;
        public static final int aspectRatio=0x7f010060;
        public static final int autoPlay=0x7f010065;
        public static final int backgroundAudio=0x7f010072;
        public static final int behavior=0x7f010094;
        public static final int cachePolicy=0x7f0100d2;
        public static final int circleBackgroundColor=0x7f01010c;
        public static final int circleForegroundColor=0x7f01010e;
        public static final int contentType=0x7f01018d;
        public static final int drawThumb=0x7f0101e8;
        public static final int fullScreen=0x7f0102a2;
        public static final int hideDelay=0x7f0102b6;
        public static final int icon=0x7f0102c6;
        public static final int iconAnimationDuration=0x7f0102c7;
        public static final int iconColor=0x7f0102c8;
        public static final int keepScreenOn=0x7f01030e;
        public static final int markerColor=0x7f0103ac;
        public static final int markerColorPassed=0x7f0103ad;
        public static final int markerWidth=0x7f0103ae;
        public static final int multiAudioDrawable=0x7f010463;
        public static final int notificationIconSrc=0x7f010471;
        public static final int opssEnableThresholdSeconds=0x7f01047d;
        public static final int orbColor=0x7f01047e;
        public static final int progressColor=0x7f01051a;
        public static final int progressDrawable=0x7f01051b;
        public static final int progressDrawableHeight=0x7f01051c;
        public static final int progressSecondaryColor=0x7f01051d;
        public static final int replayIconColor=0x7f01053b;
        public static final int replayOrbColor=0x7f01053c;
        public static final int rippleAnimationDuration=0x7f010540;
        public static final int seekSeconds=0x7f01055f;
        public static final int shouldShowErrorOverlay=0x7f010575;
        public static final int showDelay=0x7f01057a;
        public static final int skipAmountMS=0x7f01059c;
        public static final int srcCaptionsDisabled=0x7f0105eb;
        public static final int srcCaptionsEnabled=0x7f0105ec;
        public static final int srcFullScreenEnter=0x7f0105ee;
        public static final int srcFullScreenExit=0x7f0105ef;
        public static final int srcMute=0x7f0105f0;
        public static final int srcPause=0x7f0105f1;
        public static final int srcPlay=0x7f0105f2;
        public static final int srcPlayOrb=0x7f0105f3;
        public static final int srcPopOut=0x7f0105f4;
        public static final int srcReplayOrb=0x7f0105f5;
        public static final int srcUnMute=0x7f0105f6;
        public static final int startUnMuted=0x7f010601;
        public static final int textAppearance=0x7f01065c;
        public static final int thumbDrawable=0x7f0106a4;
        private attr() {}
    }

    public static final class color {

        public static final int color_bg_progress_bar=0x7f06013f;
        public static final int color_buffering=0x7f060140;
        public static final int color_purple=0x7f060141;
        public static final int color_text_dark_mode=0x7f060142;
        public static final int color_text_light_mode=0x7f060143;
        public static final int error_display_color=0x7f060189;
        public static final int skip_ad_text_color=0x7f060630;
        
        public static final int vdms_play_orb_color=0x7f0606c0;
        
        public static final int vdms_player_skip_back_icon_fill_color=0x7f0606c1;
        
        public static final int vdms_player_skip_forward_icon_fill_color=0x7f0606c2;
        
        public static final int vdms_progress=0x7f0606c3;
        
        public static final int vdms_progress_background=0x7f0606c4;
        
        public static final int vdms_replay_orb_color=0x7f0606c5;
        
        public static final int vdms_secondary_progress=0x7f0606c6;
        
        public static final int yahoo_videosdk_chrome_ad_break_marker=0x7f0606cc;
        
        public static final int yahoo_videosdk_chrome_ad_break_marker_passed=0x7f0606cd;
        
        public static final int yahoo_videosdk_chrome_ad_more_info_background=0x7f0606ce;
        
        public static final int yahoo_videosdk_chrome_ad_more_info_background_pressed=0x7f0606cf;
        
        public static final int yahoo_videosdk_chrome_ad_more_info_stroke=0x7f0606d0;
        
        public static final int yahoo_videosdk_chrome_ad_more_info_text=0x7f0606d1;
        
        public static final int yahoo_videosdk_transparent_background=0x7f0606e0;
        private color() {}
    }

    public static final class dimen {
    public static final int playbackspeed_popup_textview_size = 2131167350;
    public static final int playBackSpeedTextview_margin_top = 2131167349;
    public static final int playBackSpeedTextview_margin_right = 2131167348;
    public static final int playBackSpeedTextview_margin_left = 2131167347;
    public static final int playBackSpeedTextview_margin_bottom = 2131167346;
    public static final int playBackSpeedTextView_padding_top = 2131167345;
    public static final int playBackSpeedTextView_padding_right = 2131167344;
    public static final int playBackSpeedTextView_padding_left = 2131167343;
    public static final int playBackSpeedTextView_padding_bottom = 2131167342;
        public static final int duration_text_bottom_padding=0x7f07023d;
        public static final int duration_text_margin_start=0x7f07023e;
        public static final int duration_text_size=0x7f07023f;
        public static final int duration_text_top_padding=0x7f070240;
        public static final int listen_text_size=0x7f0702e7;
        public static final int listen_text_topBottom_padding=0x7f0702e8;
        public static final int play_pause_padding=0x7f070743;
        public static final int progress_bar_height=0x7f07074e;
        public static final int progress_bar_remaining_time_spacing=0x7f07074f;
        public static final int progress_bar_soundwave_spacing=0x7f070750;
        
        public static final int progress_bar_width_gte_10_mins=0x7f070751;
        
        public static final int progress_bar_width_lte_10_mins=0x7f070752;
        
        public static final int soundwave_bar_height=0x7f0707b6;
        public static final int soundwave_bar_spacing=0x7f0707b7;
        
        public static final int soundwave_bar_width=0x7f0707b8;
        /**  Spacing 
         */
        public static final int standard_spacing=0x7f0707ec;
        public static final int text_line_spacing=0x7f0707f6;
        
        public static final int vdms_player_double_tap_to_seek_arc_size=0x7f070824;
        
        public static final int vdms_player_skip_guideline_horizontal_percent=0x7f070825;
        
        public static final int vdms_player_skip_guideline_left_vertical_percent=0x7f070826;
        
        public static final int vdms_player_skip_guideline_right_vertical_percent=0x7f070827;
        
        public static final int vdms_player_skip_guideline_vertical_percent=0x7f070828;
        
        public static final int vdms_player_skip_icon_size=0x7f070829;
        
        public static final int yahoo_videosdk_chrome_ad_more_info_height=0x7f070835;
        
        public static final int yahoo_videosdk_chrome_ad_more_info_icon_translation_x=0x7f070836;
        
        public static final int yahoo_videosdk_chrome_ad_more_info_radius=0x7f070837;
        
        public static final int yahoo_videosdk_chrome_ad_more_info_stroke=0x7f070838;
        
        public static final int yahoo_videosdk_chrome_ad_more_info_text_translation_x=0x7f070839;
        
        public static final int yahoo_videosdk_chrome_progress_shape_height=0x7f070843;
        
        public static final int yahoo_videosdk_chrome_progress_shape_radius=0x7f070844;
        
        public static final int yahoo_videosdk_chrome_progress_shape_thickness=0x7f070845;
        public static final int yahoo_videosdk_chrome_seekbar_bottom_margin=0x7f070846;
        
        public static final int yahoo_videosdk_chrome_seekbar_marker_width=0x7f070847;
        
        public static final int yahoo_videosdk_chrome_seekbar_thickness=0x7f070848;
        
        public static final int yahoo_videosdk_chrome_seekbar_thumb_height=0x7f070849;
        
        public static final int yahoo_videosdk_chrome_seekbar_thumb_width=0x7f07084a;
        
        public static final int yahoo_videosdk_error_message_text_size=0x7f07084f;
        
        public static final int yahoo_videosdk_retry_text_size=0x7f070851;
        
        public static final int yahoo_videosdk_spacing_single=0x7f070859;
        
        public static final int yahoo_videosdk_text_normal=0x7f07085e;
        private dimen() {}
    }

    public static final class drawable {
    public static final int popup_background = 2131233111;
        
        public static final int background_overlay_button=0x7f0801eb;
        
        public static final int ic_10_sec_forward=0x7f08064f;
        
        public static final int ic_audio_notification_default=0x7f080660;
        
        public static final int ic_audio_pause=0x7f080661;
        
        public static final int ic_audio_play=0x7f080662;
        
        public static final int ic_baseline_debug_settings=0x7f080667;
        
        public static final int ic_baseline_forward_10_24px=0x7f080668;
        
        public static final int ic_baseline_forward_30_24px=0x7f080669;
        
        public static final int ic_baseline_forward_5_24px=0x7f08066a;
        
        public static final int ic_baseline_replay_10_24px=0x7f08066b;
        
        public static final int ic_baseline_replay_30_24px=0x7f08066c;
        
        public static final int ic_baseline_replay_5_24px=0x7f08066d;
        
        public static final int ic_big_pause=0x7f080670;
        
        public static final int ic_big_play=0x7f080671;
        
        public static final int ic_close=0x7f080683;
        
        public static final int ic_closed_caption_off=0x7f080685;
        
        public static final int ic_closed_caption_on=0x7f080686;
        
        public static final int ic_fuji_multi_audio=0x7f08069f;
        
        public static final int ic_fullscreen=0x7f0806a5;
        
        public static final int ic_fullscreen_exit=0x7f0806a6;
        
        public static final int ic_language_white_24=0x7f0806ce;
        
        public static final int ic_pause=0x7f080774;
        
        public static final int ic_pause_notification=0x7f080775;
        
        public static final int ic_play=0x7f080776;
        
        public static final int ic_play_arrow_35=0x7f080777;
        
        public static final int ic_play_notification=0x7f080778;
        
        public static final int ic_player_cast=0x7f08077c;
        
        public static final int ic_player_cast_big=0x7f08077d;
        
        public static final int ic_player_cast_connected=0x7f08077e;
        
        public static final int ic_player_cast_connected_big=0x7f08077f;
        
        public static final int ic_popout=0x7f080781;
        
        public static final int ic_replay=0x7f080789;
        
        public static final int ic_skip_next=0x7f080794;
        
        public static final int ic_stop=0x7f080799;
        
        public static final int ic_volume_muted=0x7f0807a9;
        
        public static final int ic_volume_un_muted=0x7f0807ac;
        public static final int logo=0x7f0807ca;
        
        public static final int vdms_ad_progress=0x7f08094d;
        
        public static final int vdms_live_background=0x7f08094e;
        
        public static final int vdms_retry_background=0x7f08094f;
        
        public static final int vdms_seekbar=0x7f080950;
        
        public static final int yahoo_videosdk_background_chrome_gradient=0x7f080952;
        
        public static final int yahoo_videosdk_background_chrome_more_info=0x7f080953;
        
        public static final int yahoo_videosdk_background_chrome_seekbar_thumb=0x7f080956;
        private drawable() {}
    }

    public static final class id {

        public static final int activity=0x7f0a0078;
        public static final int ad=0x7f0a007a;
        
        public static final int ad_player_bottom_toolbar=0x7f0a0088;
        
        public static final int always=0x7f0a0098;
        public static final int audio_player_view=0x7f0a0116;
        
        public static final int bottom_crop=0x7f0a013b;
        public static final int cast_pause_button=0x7f0a0185;
        public static final int cast_play_button=0x7f0a0186;
        
        public static final int center=0x7f0a0188;
        public static final int center_crop=0x7f0a018b;
        public static final int center_inside=0x7f0a018d;
        
        public static final int circle_ripple_animation=0x7f0a0204;
        public static final int content=0x7f0a0261;
        public static final int content_controls=0x7f0a0263;
        
        public static final int control_closed_captions=0x7f0a027f;
        
        public static final int control_multi_audio=0x7f0a0280;
        
        public static final int double_tap_animation_overlay=0x7f0a02ca;
        
        public static final int duration=0x7f0a02d4;
        public static final int errorAndRetryId=0x7f0a031b;
        
        public static final int errorMessageId=0x7f0a031c;
        public static final int error_msg=0x7f0a0325;
        public static final int error_view=0x7f0a0328;
        public static final int fit_center=0x7f0a0384;
        public static final int fit_end=0x7f0a0385;
        public static final int fit_start=0x7f0a0386;
        public static final int fit_xy=0x7f0a0387;
        
        public static final int ima_ad_mute_control=0x7f0a0451;
        
        public static final int ima_ad_play_pause=0x7f0a0452;
        
        public static final int ima_ad_player_controls=0x7f0a0453;
        public static final int listen_playing=0x7f0a0569;
        public static final int live_ad=0x7f0a057c;
        public static final int loading_control=0x7f0a05bd;
        
        public static final int mute_unmute_control=0x7f0a0666;
        public static final int never=0x7f0a0676;
        
        public static final int play_orb_view=0x7f0a0758;
        
        public static final int play_pause=0x7f0a0759;
        
        public static final int play_pause_control=0x7f0a075a;
        
        public static final int play_time_control=0x7f0a075b;
        
        public static final int player_bottom_toolbar=0x7f0a0760;
        public static final int player_chrome_cast=0x7f0a0761;
        public static final int progress_bar=0x7f0a077e;
        
        public static final int remaining_time=0x7f0a07cc;
        
        public static final int retryMessageId=0x7f0a07d8;
        
        public static final int root_animation_layout=0x7f0a07f7;
        public static final int seconds_view=0x7f0a083f;
        
        public static final int simple_arrowplayer_view=0x7f0a085e;
        public static final int singleton=0x7f0a0860;
        public static final int skippable_ad_text_view=0x7f0a0864;
        
        public static final int soundwave_bar_1=0x7f0a0879;
        
        public static final int soundwave_bar_2=0x7f0a087a;
        
        public static final int soundwave_bar_3=0x7f0a087b;
        
        public static final int soundwave_bar_4=0x7f0a087c;
        
        public static final int soundwave_bars=0x7f0a087d;
        public static final int time_watched=0x7f0a09e6;
        
        public static final int total_time=0x7f0a0a21;
        
        public static final int triangle_container=0x7f0a0a34;
        
        public static final int triangle_icon=0x7f0a0a35;
        
        public static final int tv_seconds=0x7f0a0bbe;
        public static final int vdms_exo_ad_overlay=0x7f0a0c38;
        
        public static final int vdms_player_controls=0x7f0a0c39;
        public static final int vdms_player_double_tap=0x7f0a0c3a;
        
        public static final int vdms_player_fullscreen=0x7f0a0c3b;
        
        public static final int vdms_player_icon=0x7f0a0c3c;
        
        public static final int vdms_player_live_badge=0x7f0a0c3d;
        
        public static final int vdms_player_poster=0x7f0a0c3e;
        
        public static final int vdms_player_seek_bar=0x7f0a0c3f;
        
        public static final int vdms_player_skip_back=0x7f0a0c40;
        
        public static final int vdms_player_skip_forward=0x7f0a0c41;
        
        public static final int vdms_player_skip_forward_back_layout=0x7f0a0c42;
        
        public static final int vdms_player_skip_foward_back_linear_layout=0x7f0a0c43;
        
        public static final int vdms_player_skip_guideline_horizontal=0x7f0a0c44;
        
        public static final int vdms_player_skip_guideline_left_vertical=0x7f0a0c45;
        
        public static final int vdms_player_skip_guideline_right_vertical=0x7f0a0c46;
        
        public static final int vdms_player_skip_guideline_vertical=0x7f0a0c47;
        
        public static final int vdms_player_video_surface=0x7f0a0c48;
        public static final int vdms_player_view=0x7f0a0c49;
        public static final int vdms_video_view=0x7f0a0c4a;
        
        public static final int video_ad_layout=0x7f0a0c66;
        public static final int video_quality_control=0x7f0a0c6a;
        public static final int whenPlaying=0x7f0a0cb2;
        public static final int whenPlayingAndNotMuted=0x7f0a0cb3;
        public static final int wifi=0x7f0a0cb9;
        private id() {}
    }

    public static final class layout {
        public static final int ad_overlay_layout=0x7f0d002f;
        
        public static final int control_cast=0x7f0d01c9;
        
        public static final int control_closed_captions=0x7f0d01ca;
        
        public static final int control_fullscreen=0x7f0d01cb;
        
        public static final int control_live=0x7f0d01cc;
        public static final int control_loading=0x7f0d01cd;
        
        public static final int control_multi_audio=0x7f0d01ce;
        
        public static final int control_mute_unmute=0x7f0d01cf;
        
        public static final int control_play_pause=0x7f0d01d0;
        
        public static final int control_play_time=0x7f0d01d1;
        
        public static final int control_player_toolbar=0x7f0d01d2;
        
        public static final int control_quality_spinner_item=0x7f0d01d3;
        
        public static final int control_seek_bar=0x7f0d01d4;
        
        public static final int control_skip_layout=0x7f0d01d5;
        
        public static final int control_time_watched=0x7f0d01d6;
        
        public static final int control_total_time=0x7f0d01d7;
        
        public static final int control_video_quality=0x7f0d01d8;
        public static final int custom_media_route_controller_dialog=0x7f0d01da;
        
        public static final int double_tap_overlay_layout=0x7f0d01f1;
        public static final int error_handling=0x7f0d01f2;
        
        public static final int error_message_and_retry_layout=0x7f0d01f3;
        public static final int full_ad_controls=0x7f0d0256;
        public static final int full_audio_player_layout=0x7f0d0257;
        public static final int full_content_controls=0x7f0d0258;
        public static final int full_player_layout=0x7f0d0259;
        public static final int full_player_layout_no_ad=0x7f0d025a;
        public static final int full_player_layout_no_adoverlay=0x7f0d025b;
        public static final int full_player_layout_no_adoverlay_no_ad=0x7f0d025c;
        
        public static final int ima_ad_controls=0x7f0d0394;
        
        public static final int ima_ad_controls_layout=0x7f0d0395;
        
        public static final int player_view_cast_overlay=0x7f0d0500;
        public static final int seconds_view=0x7f0d0753;
        public static final int simple_ad_controls_layout=0x7f0d075b;
        public static final int simple_audio_player_layout=0x7f0d075c;
        public static final int simple_content_controls_layout=0x7f0d075d;
        public static final int simple_player_layout=0x7f0d075e;
        
        public static final int simple_vdms_ad_controls_layout=0x7f0d075f;
        public static final int soundwave_bars_layout=0x7f0d0768;
        
        public static final int vdms_ad_controls=0x7f0d07af;
        public static final int video_ad_layout=0x7f0d07b0;
        private layout() {}
    }

    public static final class plurals {

        public static final int quick_seek_x_second=0x7f12001b;
        private plurals() {}
    }

    public static final class string {
    public static final int vdms_playback_speed_values = 2132020035;
        public static final int audio_player_view_container_desc=0x7f1400cc;
        public static final int audio_player_view_desc=0x7f1400cd;

        public static final int cast_app_id=0x7f140223;

        public static final int cast_connected_to_device=0x7f140224;

        public static final int cast_connecting_to_device=0x7f140225;
        
        public static final int control_hidden=0x7f140261;
        
        public static final int control_shown=0x7f140262;
        
        public static final int duration_dummy_text=0x7f14028e;
        
        public static final int listen_text=0x7f140439;
        
        public static final int player_generic_error_message=0x7f14067d;
        
        public static final int playing_text=0x7f14067f;
        
        public static final int remaining_time_dummy_text=0x7f1407a8;
        
        public static final int total_duration_hours=0x7f140a89;
        
        public static final int total_duration_mins=0x7f140a8a;
        
        public static final int unified_player_retry_text=0x7f140a8c;
        
        public static final int unified_player_retry_text_no_questionMark=0x7f140a8d;
        public static final int vdms_acc_ad_progress=0x7f140a94;
        public static final int vdms_acc_ad_slug=0x7f140a95;
        public static final int vdms_acc_ad_slug_multiple=0x7f140a96;
        public static final int vdms_acc_audio=0x7f140a97;
        public static final int vdms_acc_audio_pause=0x7f140a98;
        public static final int vdms_acc_audio_play=0x7f140a99;
        public static final int vdms_acc_auto=0x7f140a9a;
        public static final int vdms_acc_closed_captions_disabled=0x7f140a9b;
        public static final int vdms_acc_closed_captions_enabled=0x7f140a9c;
        public static final int vdms_acc_debug_settings=0x7f140a9d;

        public static final int vdms_acc_error_msg=0x7f140a9e;
        public static final int vdms_acc_fullscreen_mode=0x7f140a9f;
        public static final int vdms_acc_live=0x7f140aa0;
        public static final int vdms_acc_loading=0x7f140aa1;
        public static final int vdms_acc_multi_audio_control=0x7f140aa2;
        public static final int vdms_acc_mute_disabled=0x7f140aa3;
        public static final int vdms_acc_mute_enabled=0x7f140aa4;
        public static final int vdms_acc_pause=0x7f140aa5;
        public static final int vdms_acc_play=0x7f140aa6;
        public static final int vdms_acc_popout=0x7f140aa7;
        public static final int vdms_acc_replay=0x7f140aa8;
        public static final int vdms_acc_seek_bar=0x7f140aa9;
        public static final int vdms_acc_string_zero=0x7f140aaa;
        public static final int vdms_acc_time_remaining=0x7f140aab;
        public static final int vdms_acc_to_fullscreen=0x7f140aac;
        public static final int vdms_acc_to_windowed=0x7f140aad;
        public static final int vdms_acc_video_progress=0x7f140aae;
        public static final int vdms_acc_view_chrome_ad_more_info=0x7f140aaf;
        public static final int vdms_acc_windowed_mode=0x7f140ab0;
        public static final int vdms_audio_time_remaining=0x7f140ab1;

        public static final int vdms_basic_managed_behavior=0x7f140ab2;
        public static final int vdms_cancel_description=0x7f140ab3;
        public static final int vdms_closed_caption_error_info=0x7f140ab4;

        public static final int vdms_default_behavior=0x7f140ab5;
        public static final int vdms_fastforward_description=0x7f140ab6;
        public static final int vdms_notification_channel=0x7f140ab8;
        public static final int vdms_notification_channel_description=0x7f140ab9;
        public static final int vdms_pause_description=0x7f140aba;
        public static final int vdms_play_description=0x7f140abb;
        public static final int vdms_rewind_description=0x7f140abc;
        public static final int vdms_skip_ad=0x7f140abd;
        public static final int vdms_skip_ad_in=0x7f140abe;
        public static final int vdms_stop_description=0x7f140abf;

        public static final int vdms_sync_view_info=0x7f140ac0;
        public static final int vdms_text_long=0x7f140ac1;
        public static final int vdms_text_medium=0x7f140ac2;
        public static final int vdms_text_short=0x7f140ac3;
        public static final int video_player_view_container_desc=0x7f140ac7;
        private string() {}
    }

    public static final class style {

        public static final int DoubleTapToSeekTextAppearance=0x7f150155;
        public static final int TextAppearance_VideoRetryText=0x7f15033b;
        private style() {}
    }

    public static final class styleable {
        /** Attributes that can be used with a AspectRatioFrameLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AspectRatioFrameLayout_aspectRatio com.dratemex.mobile.client.android.player.ui:aspectRatio}</code></td><td></td></tr>
           <tr><td><code>{@link #AspectRatioFrameLayout_resize_mode com.dratemex.mobile.client.android.player.ui:resize_mode}</code></td><td></td></tr>
           </table>
           @see #AspectRatioFrameLayout_aspectRatio
           @see #AspectRatioFrameLayout_resize_mode
         */
        public static final int[] AspectRatioFrameLayout=new int[]{
            0x7f010060,
            0x7f01053d
        };
        public static final int AspectRatioFrameLayout_aspectRatio = 0;
        public static final int AspectRatioFrameLayout_resize_mode = 1;
        /** Attributes that can be used with a AudioPlayerView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AudioPlayerView_notificationIconSrc com.dratemex.mobile.client.android.player.ui:notificationIconSrc}</code></td><td></td></tr>
           <tr><td><code>{@link #AudioPlayerView_shouldShowErrorOverlay com.dratemex.mobile.client.android.player.ui:shouldShowErrorOverlay}</code></td><td></td></tr>
           </table>
           @see #AudioPlayerView_notificationIconSrc
           @see #AudioPlayerView_shouldShowErrorOverlay
         */
        public static final int[] AudioPlayerView = new int[] {
            0x7f010471,
            0x7f010575
        };
        /**
        <p>This symbol is the offset where the {@link com.dratemex.mobile.client.android.player.ui.R.attr#notificationIconSrc}
        attribute's value can be found in the {@link #AudioPlayerView} array.
        @attr name com.dratemex.mobile.client.android.player.ui:notificationIconSrc
         */
        public static final int AudioPlayerView_notificationIconSrc = 0;
        public static final int AudioPlayerView_shouldShowErrorOverlay = 1;
        /** Attributes that can be used with a ClosedCaptionsControlView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ClosedCaptionsControlView_srcCaptionsDisabled com.dratemex.mobile.client.android.player.ui:srcCaptionsDisabled}</code></td><td></td></tr>
           <tr><td><code>{@link #ClosedCaptionsControlView_srcCaptionsEnabled com.dratemex.mobile.client.android.player.ui:srcCaptionsEnabled}</code></td><td></td></tr>
           </table>
           @see #ClosedCaptionsControlView_srcCaptionsDisabled
           @see #ClosedCaptionsControlView_srcCaptionsEnabled
         */
        public static final int[] ClosedCaptionsControlView = new int[] {
            0x7f0105eb,
            0x7f0105ec
        };
        /**
        <p>This symbol is the offset where the {@link com.dratemex.mobile.client.android.player.ui.R.attr#srcCaptionsDisabled}
        attribute's value can be found in the {@link #ClosedCaptionsControlView} array.
        @attr name com.dratemex.mobile.client.android.player.ui:srcCaptionsDisabled
         */
        public static final int ClosedCaptionsControlView_srcCaptionsDisabled = 0;
        /**
        <p>This symbol is the offset where the {@link com.dratemex.mobile.client.android.player.ui.R.attr#srcCaptionsEnabled}
        attribute's value can be found in the {@link #ClosedCaptionsControlView} array.
        @attr name com.dratemex.mobile.client.android.player.ui:srcCaptionsEnabled
         */
        public static final int ClosedCaptionsControlView_srcCaptionsEnabled = 1;
        /** Attributes that can be used with a ControlsLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ControlsLayout_contentType com.dratemex.mobile.client.android.player.ui:contentType}</code></td><td></td></tr>
           <tr><td><code>{@link #ControlsLayout_hideDelay com.dratemex.mobile.client.android.player.ui:hideDelay}</code></td><td></td></tr>
           <tr><td><code>{@link #ControlsLayout_showDelay com.dratemex.mobile.client.android.player.ui:showDelay}</code></td><td></td></tr>
           </table>
           @see #ControlsLayout_contentType
           @see #ControlsLayout_hideDelay
           @see #ControlsLayout_showDelay
         */
        public static final int[] ControlsLayout = new int[] {
            0x7f01018d,
            0x7f0102b6,
            0x7f01057a
        };
        /**
        <p>This symbol is the offset where the {@link com.dratemex.mobile.client.android.player.ui.R.attr#contentType}
        attribute's value can be found in the {@link #ControlsLayout} array.
        @attr name com.dratemex.mobile.client.android.player.ui:contentType
         */
        public static final int ControlsLayout_contentType = 0;
        /**
        <p>This symbol is the offset where the {@link com.dratemex.mobile.client.android.player.ui.R.attr#hideDelay}
        attribute's value can be found in the {@link #ControlsLayout} array.
        @attr name com.dratemex.mobile.client.android.player.ui:hideDelay
         */
        public static final int ControlsLayout_hideDelay = 1;
        public static final int ControlsLayout_showDelay = 2;
        /** Attributes that can be used with a DoubleTapToSeekAnimationOverlay.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #DoubleTapToSeekAnimationOverlay_arcSize com.dratemex.mobile.client.android.player.ui:arcSize}</code></td><td></td></tr>
           <tr><td><code>{@link #DoubleTapToSeekAnimationOverlay_circleBackgroundColor com.dratemex.mobile.client.android.player.ui:circleBackgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #DoubleTapToSeekAnimationOverlay_circleForegroundColor com.dratemex.mobile.client.android.player.ui:circleForegroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #DoubleTapToSeekAnimationOverlay_icon com.dratemex.mobile.client.android.player.ui:icon}</code></td><td></td></tr>
           <tr><td><code>{@link #DoubleTapToSeekAnimationOverlay_iconAnimationDuration com.dratemex.mobile.client.android.player.ui:iconAnimationDuration}</code></td><td></td></tr>
           <tr><td><code>{@link #DoubleTapToSeekAnimationOverlay_rippleAnimationDuration com.dratemex.mobile.client.android.player.ui:rippleAnimationDuration}</code></td><td></td></tr>
           <tr><td><code>{@link #DoubleTapToSeekAnimationOverlay_textAppearance com.dratemex.mobile.client.android.player.ui:textAppearance}</code></td><td></td></tr>
           </table>
           @see #DoubleTapToSeekAnimationOverlay_arcSize
           @see #DoubleTapToSeekAnimationOverlay_circleBackgroundColor
           @see #DoubleTapToSeekAnimationOverlay_circleForegroundColor
           @see #DoubleTapToSeekAnimationOverlay_icon
           @see #DoubleTapToSeekAnimationOverlay_iconAnimationDuration
           @see #DoubleTapToSeekAnimationOverlay_rippleAnimationDuration
           @see #DoubleTapToSeekAnimationOverlay_textAppearance
         */
        public static final int[] DoubleTapToSeekAnimationOverlay = new int[] {
            0x7f01004e,
            0x7f01010c,
            0x7f01010e,
            0x7f0102c6,
            0x7f0102c7,
            0x7f010540,
            0x7f01065c
        };
        public static final int DoubleTapToSeekAnimationOverlay_arcSize = 0;
        public static final int DoubleTapToSeekAnimationOverlay_circleBackgroundColor = 1;
        public static final int DoubleTapToSeekAnimationOverlay_circleForegroundColor = 2;
        public static final int DoubleTapToSeekAnimationOverlay_icon = 3;
        public static final int DoubleTapToSeekAnimationOverlay_iconAnimationDuration = 4;
        public static final int DoubleTapToSeekAnimationOverlay_rippleAnimationDuration = 5;
        public static final int DoubleTapToSeekAnimationOverlay_textAppearance = 6;
        /** Attributes that can be used with a DoubleTapToSeekView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #DoubleTapToSeekView_seekSeconds com.dratemex.mobile.client.android.player.ui:seekSeconds}</code></td><td></td></tr>
           </table>
           @see #DoubleTapToSeekView_seekSeconds
         */
        public static final int[] DoubleTapToSeekView = new int[] {
            0x7f01055f
        };
        public static final int DoubleTapToSeekView_seekSeconds = 0;
        /** Attributes that can be used with a FullscreenToggleControlView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FullscreenToggleControlView_fullScreen com.dratemex.mobile.client.android.player.ui:fullScreen}</code></td><td></td></tr>
           <tr><td><code>{@link #FullscreenToggleControlView_srcFullScreenEnter com.dratemex.mobile.client.android.player.ui:srcFullScreenEnter}</code></td><td></td></tr>
           <tr><td><code>{@link #FullscreenToggleControlView_srcFullScreenExit com.dratemex.mobile.client.android.player.ui:srcFullScreenExit}</code></td><td></td></tr>
           </table>
           @see #FullscreenToggleControlView_fullScreen
           @see #FullscreenToggleControlView_srcFullScreenEnter
           @see #FullscreenToggleControlView_srcFullScreenExit
         */
        public static final int[] FullscreenToggleControlView = new int[] {
            0x7f0102a2,
            0x7f0105ee,
            0x7f0105ef
        };
        public static final int FullscreenToggleControlView_fullScreen = 0;
        public static final int FullscreenToggleControlView_srcFullScreenEnter = 1;
        public static final int FullscreenToggleControlView_srcFullScreenExit = 2;
        /** Attributes that can be used with a MarkedSeekBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MarkedSeekBar_drawThumb com.dratemex.mobile.client.android.player.ui:drawThumb}</code></td><td></td></tr>
           <tr><td><code>{@link #MarkedSeekBar_markerColor com.dratemex.mobile.client.android.player.ui:markerColor}</code></td><td></td></tr>
           <tr><td><code>{@link #MarkedSeekBar_markerColorPassed com.dratemex.mobile.client.android.player.ui:markerColorPassed}</code></td><td></td></tr>
           <tr><td><code>{@link #MarkedSeekBar_markerWidth com.dratemex.mobile.client.android.player.ui:markerWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #MarkedSeekBar_progressColor com.dratemex.mobile.client.android.player.ui:progressColor}</code></td><td></td></tr>
           <tr><td><code>{@link #MarkedSeekBar_progressDrawable com.dratemex.mobile.client.android.player.ui:progressDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #MarkedSeekBar_progressDrawableHeight com.dratemex.mobile.client.android.player.ui:progressDrawableHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #MarkedSeekBar_progressSecondaryColor com.dratemex.mobile.client.android.player.ui:progressSecondaryColor}</code></td><td></td></tr>
           <tr><td><code>{@link #MarkedSeekBar_thumbDrawable com.dratemex.mobile.client.android.player.ui:thumbDrawable}</code></td><td></td></tr>
           </table>
           @see #MarkedSeekBar_drawThumb
           @see #MarkedSeekBar_markerColor
           @see #MarkedSeekBar_markerColorPassed
           @see #MarkedSeekBar_markerWidth
           @see #MarkedSeekBar_progressColor
           @see #MarkedSeekBar_progressDrawable
           @see #MarkedSeekBar_progressDrawableHeight
           @see #MarkedSeekBar_progressSecondaryColor
           @see #MarkedSeekBar_thumbDrawable
         */
        public static final int[] MarkedSeekBar = new int[] {
            0x7f0101e8,
            0x7f0103ac,
            0x7f0103ad,
            0x7f0103ae,
            0x7f01051a,
            0x7f01051b,
            0x7f01051c,
            0x7f01051d,
            0x7f0106a4
        };
        public static final int MarkedSeekBar_drawThumb = 0;
        public static final int MarkedSeekBar_markerColor = 1;
        public static final int MarkedSeekBar_markerColorPassed = 2;
        /**
        <p>This symbol is the offset where the {@link com.dratemex.mobile.client.android.player.ui.R.attr#markerWidth}
        attribute's value can be found in the {@link #MarkedSeekBar} array.
        @attr name com.dratemex.mobile.client.android.player.ui:markerWidth
         */
        public static final int MarkedSeekBar_markerWidth = 3;
        /**
        <p>This symbol is the offset where the {@link com.dratemex.mobile.client.android.player.ui.R.attr#progressColor}
        attribute's value can be found in the {@link #MarkedSeekBar} array.
        @attr name com.dratemex.mobile.client.android.player.ui:progressColor
         */
        public static final int MarkedSeekBar_progressColor = 4;
        public static final int MarkedSeekBar_progressDrawable = 5;
        public static final int MarkedSeekBar_progressDrawableHeight = 6;
        public static final int MarkedSeekBar_progressSecondaryColor = 7;
        public static final int MarkedSeekBar_thumbDrawable = 8;
        /** Attributes that can be used with a MultiAudioControlView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MultiAudioControlView_multiAudioDrawable com.dratemex.mobile.client.android.player.ui:multiAudioDrawable}</code></td><td></td></tr>
           </table>
           @see #MultiAudioControlView_multiAudioDrawable
         */
        public static final int[] MultiAudioControlView = new int[] {
            0x7f010463
        };
        public static final int MultiAudioControlView_multiAudioDrawable = 0;
        /** Attributes that can be used with a MuteControlView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MuteControlView_srcMute com.dratemex.mobile.client.android.player.ui:srcMute}</code></td><td></td></tr>
           <tr><td><code>{@link #MuteControlView_srcUnMute com.dratemex.mobile.client.android.player.ui:srcUnMute}</code></td><td></td></tr>
           <tr><td><code>{@link #MuteControlView_startUnMuted com.dratemex.mobile.client.android.player.ui:startUnMuted}</code></td><td></td></tr>
           </table>
           @see #MuteControlView_srcMute
           @see #MuteControlView_srcUnMute
           @see #MuteControlView_startUnMuted
         */
        public static final int[] MuteControlView = new int[] {
            0x7f0105f0,
            0x7f0105f6,
            0x7f010601
        };
        public static final int MuteControlView_srcMute = 0;
        public static final int MuteControlView_srcUnMute = 1;
        public static final int MuteControlView_startUnMuted = 2;
        /** Attributes that can be used with a PlayOrbControlView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PlayOrbControlView_iconColor com.dratemex.mobile.client.android.player.ui:iconColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayOrbControlView_orbColor com.dratemex.mobile.client.android.player.ui:orbColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayOrbControlView_srcPlayOrb com.dratemex.mobile.client.android.player.ui:srcPlayOrb}</code></td><td></td></tr>
           </table>
           @see #PlayOrbControlView_iconColor
           @see #PlayOrbControlView_orbColor
           @see #PlayOrbControlView_srcPlayOrb
         */
        public static final int[] PlayOrbControlView = new int[] {
            0x7f0102c8,
            0x7f01047e,
            0x7f0105f3
        };
        public static final int PlayOrbControlView_iconColor = 0;
        public static final int PlayOrbControlView_orbColor = 1;
        public static final int PlayOrbControlView_srcPlayOrb = 2;
        /** Attributes that can be used with a PlayPauseControlView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PlayPauseControlView_srcPause com.dratemex.mobile.client.android.player.ui:srcPause}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayPauseControlView_srcPlay com.dratemex.mobile.client.android.player.ui:srcPlay}</code></td><td></td></tr>
           </table>
           @see #PlayPauseControlView_srcPause
           @see #PlayPauseControlView_srcPlay
         */
        public static final int[] PlayPauseControlView = new int[] {
            0x7f0105f1,
            0x7f0105f2
        };
        public static final int PlayPauseControlView_srcPause = 0;
        public static final int PlayPauseControlView_srcPlay = 1;
        /** Attributes that can be used with a PlayerView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PlayerView_adEnable com.dratemex.mobile.client.android.player.ui:adEnable}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_ad_marker_color com.dratemex.mobile.client.android.player.ui:ad_marker_color}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_ad_marker_width com.dratemex.mobile.client.android.player.ui:ad_marker_width}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_auto_show com.dratemex.mobile.client.android.player.ui:auto_show}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_autoPlay com.dratemex.mobile.client.android.player.ui:autoPlay}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_bar_height com.dratemex.mobile.client.android.player.ui:bar_height}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_backgroundAudio com.dratemex.mobile.client.android.player.ui:backgroundAudio}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_behavior com.dratemex.mobile.client.android.player.ui:behavior}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_buffered_color com.dratemex.mobile.client.android.player.ui:buffered_color}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_cachePolicy com.dratemex.mobile.client.android.player.ui:cachePolicy}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_controller_layout_id com.dratemex.mobile.client.android.player.ui:controller_layout_id}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_default_artwork com.dratemex.mobile.client.android.player.ui:default_artwork}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_hide_during_ads com.dratemex.mobile.client.android.player.ui:hide_during_ads}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_hide_on_touch com.dratemex.mobile.client.android.player.ui:hide_on_touch}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_keepScreenOn com.dratemex.mobile.client.android.player.ui:keepScreenOn}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_keep_content_on_player_reset com.dratemex.mobile.client.android.player.ui:keep_content_on_player_reset}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_opssEnableThresholdSeconds com.dratemex.mobile.client.android.player.ui:opssEnableThresholdSeconds}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_played_ad_marker_color com.dratemex.mobile.client.android.player.ui:played_ad_marker_color}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_played_color com.dratemex.mobile.client.android.player.ui:played_color}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_player_layout_id com.dratemex.mobile.client.android.player.ui:player_layout_id}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_repeat_toggle_modes com.dratemex.mobile.client.android.player.ui:repeat_toggle_modes}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_resize_mode com.dratemex.mobile.client.android.player.ui:resize_mode}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_scrubber_color com.dratemex.mobile.client.android.player.ui:scrubber_color}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_scrubber_disabled_size com.dratemex.mobile.client.android.player.ui:scrubber_disabled_size}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_scrubber_dragged_size com.dratemex.mobile.client.android.player.ui:scrubber_dragged_size}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_scrubber_drawable com.dratemex.mobile.client.android.player.ui:scrubber_drawable}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_scrubber_enabled_size com.dratemex.mobile.client.android.player.ui:scrubber_enabled_size}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_show_buffering com.dratemex.mobile.client.android.player.ui:show_buffering}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_show_shuffle_button com.dratemex.mobile.client.android.player.ui:show_shuffle_button}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_show_timeout com.dratemex.mobile.client.android.player.ui:show_timeout}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_shutter_background_color com.dratemex.mobile.client.android.player.ui:shutter_background_color}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_surface_type com.dratemex.mobile.client.android.player.ui:surface_type}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_time_bar_min_update_interval com.dratemex.mobile.client.android.player.ui:time_bar_min_update_interval}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_touch_target_height com.dratemex.mobile.client.android.player.ui:touch_target_height}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_unplayed_color com.dratemex.mobile.client.android.player.ui:unplayed_color}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_use_artwork com.dratemex.mobile.client.android.player.ui:use_artwork}</code></td><td></td></tr>
           <tr><td><code>{@link #PlayerView_use_controller com.dratemex.mobile.client.android.player.ui:use_controller}</code></td><td></td></tr>
           </table>
           @see #PlayerView_adEnable
           @see #PlayerView_ad_marker_color
           @see #PlayerView_ad_marker_width
           @see #PlayerView_auto_show
           @see #PlayerView_autoPlay
           @see #PlayerView_bar_height
           @see #PlayerView_backgroundAudio
           @see #PlayerView_behavior
           @see #PlayerView_buffered_color
           @see #PlayerView_cachePolicy
           @see #PlayerView_controller_layout_id
           @see #PlayerView_default_artwork
           @see #PlayerView_hide_during_ads
           @see #PlayerView_hide_on_touch
           @see #PlayerView_keepScreenOn
           @see #PlayerView_keep_content_on_player_reset
           @see #PlayerView_opssEnableThresholdSeconds
           @see #PlayerView_played_ad_marker_color
           @see #PlayerView_played_color
           @see #PlayerView_player_layout_id
           @see #PlayerView_repeat_toggle_modes
           @see #PlayerView_resize_mode
           @see #PlayerView_scrubber_color
           @see #PlayerView_scrubber_disabled_size
           @see #PlayerView_scrubber_dragged_size
           @see #PlayerView_scrubber_drawable
           @see #PlayerView_scrubber_enabled_size
           @see #PlayerView_show_buffering
           @see #PlayerView_show_shuffle_button
           @see #PlayerView_show_timeout
           @see #PlayerView_shutter_background_color
           @see #PlayerView_surface_type
           @see #PlayerView_time_bar_min_update_interval
           @see #PlayerView_touch_target_height
           @see #PlayerView_unplayed_color
           @see #PlayerView_use_artwork
           @see #PlayerView_use_controller
         */
        public static final int[] PlayerView = new int[] {
            0x7f01002c,
            0x7f010032,
            0x7f010033,
            0x7f010065,
            0x7f01006f,
            0x7f010072,
            0x7f010090,
            0x7f010094,
            0x7f0100c0,
            0x7f0100d2,
            0x7f010190,
            0x7f0101c1,
            0x7f0102bb,
            0x7f0102bc,
            0x7f01030e,
            0x7f01030f,
            0x7f01047d,
            0x7f0104f5,
            0x7f0104f6,
            0x7f0104f7,
            0x7f01053a,
            0x7f01053d,
            0x7f010551,
            0x7f010552,
            0x7f010553,
            0x7f010554,
            0x7f010555,
            0x7f010586,
            0x7f01058b,
            0x7f01058d,
            0x7f010590,
            0x7f010622,
            0x7f0106bc,
            0x7f0106dc,
            0x7f0106f6,
            0x7f0106ff,
            0x7f010700
        };
        public static final int PlayerView_adEnable = 0;
        public static final int PlayerView_ad_marker_color = 1;
        public static final int PlayerView_ad_marker_width = 2;
        public static final int PlayerView_auto_show = 4;
        public static final int PlayerView_autoPlay = 3;
        public static final int PlayerView_bar_height = 6;
        public static final int PlayerView_backgroundAudio = 5;
        public static final int PlayerView_behavior = 7;
        public static final int PlayerView_buffered_color = 8;
        public static final int PlayerView_cachePolicy = 9;
        public static final int PlayerView_controller_layout_id = 10;
        public static final int PlayerView_default_artwork = 11;
        public static final int PlayerView_hide_during_ads = 12;
        public static final int PlayerView_hide_on_touch = 13;
        public static final int PlayerView_keepScreenOn = 14;
        public static final int PlayerView_keep_content_on_player_reset = 15;
        public static final int PlayerView_opssEnableThresholdSeconds = 16;
        public static final int PlayerView_played_ad_marker_color = 17;
        public static final int PlayerView_played_color = 18;
        public static final int PlayerView_player_layout_id = 19;
        public static final int PlayerView_repeat_toggle_modes = 20;
        public static final int PlayerView_resize_mode = 21;
        public static final int PlayerView_scrubber_color = 22;
        public static final int PlayerView_scrubber_disabled_size = 23;
        public static final int PlayerView_scrubber_dragged_size = 24;
        public static final int PlayerView_scrubber_drawable = 25;
        public static final int PlayerView_scrubber_enabled_size = 26;
        public static final int PlayerView_show_buffering = 27;
        public static final int PlayerView_show_shuffle_button = 28;
        public static final int PlayerView_show_timeout = 29;
        public static final int PlayerView_shutter_background_color = 30;
        public static final int PlayerView_surface_type = 31;
        public static final int PlayerView_time_bar_min_update_interval = 32;
        public static final int PlayerView_touch_target_height = 33;
        public static final int PlayerView_unplayed_color = 34;
        public static final int PlayerView_use_artwork = 35;
        public static final int PlayerView_use_controller = 36;
        /** Attributes that can be used with a PopOutControlView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PopOutControlView_srcPopOut com.dratemex.mobile.client.android.player.ui:srcPopOut}</code></td><td></td></tr>
           </table>
           @see #PopOutControlView_srcPopOut
         */
        public static final int[] PopOutControlView = new int[] {
            0x7f0105f4
        };
        public static final int PopOutControlView_srcPopOut = 0;
        /** Attributes that can be used with a ReplayControlView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ReplayControlView_replayIconColor com.dratemex.mobile.client.android.player.ui:replayIconColor}</code></td><td></td></tr>
           <tr><td><code>{@link #ReplayControlView_replayOrbColor com.dratemex.mobile.client.android.player.ui:replayOrbColor}</code></td><td></td></tr>
           <tr><td><code>{@link #ReplayControlView_srcReplayOrb com.dratemex.mobile.client.android.player.ui:srcReplayOrb}</code></td><td></td></tr>
           </table>
           @see #ReplayControlView_replayIconColor
           @see #ReplayControlView_replayOrbColor
           @see #ReplayControlView_srcReplayOrb
         */
        public static final int[] ReplayControlView = new int[] {
            0x7f01053b,
            0x7f01053c,
            0x7f0105f5
        };
        public static final int ReplayControlView_replayIconColor = 0;
        public static final int ReplayControlView_replayOrbColor = 1;
        public static final int ReplayControlView_srcReplayOrb = 2;
        /** Attributes that can be used with a SkipControlView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SkipControlView_skipAmountMS com.dratemex.mobile.client.android.player.ui:skipAmountMS}</code></td><td></td></tr>
           </table>
           @see #SkipControlView_skipAmountMS
         */
        public static final int[] SkipControlView = new int[] {
            0x7f01059c
        };
        public static final int SkipControlView_skipAmountMS = 0;
        /** Attributes that can be used with a VideoSurfaceLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #VideoSurfaceLayout_YahooVSDKScaleType com.dratemex.mobile.client.android.player.ui:YahooVSDKScaleType}</code></td><td></td></tr>
           </table>
           @see #VideoSurfaceLayout_YahooVSDKScaleType
         */
        public static final int[] VideoSurfaceLayout = new int[] {
            0x7f010002
        };
        /**
        <p>This symbol is the offset where the {@link com.dratemex.mobile.client.android.player.ui.R.attr#YahooVSDKScaleType}
        attribute's value can be found in the {@link #VideoSurfaceLayout} array.
        @attr name com.dratemex.mobile.client.android.player.ui:YahooVSDKScaleType
         */
        public static final int VideoSurfaceLayout_YahooVSDKScaleType = 0;
        private styleable() {}
    }
}
