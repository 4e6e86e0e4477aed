package com.quatador.mobile.ads.sponsoredmoments;

public final class R {
  private R() {}
  
  public static final class anim {
    public static final int slide_down = 2130837581;
    
    public static final int slide_in = 2130837582;
    
    public static final int slide_out = 2130837583;
    
    public static final int slide_top = 2130837584;
    
    private anim() {}
  }
  
  public static final class attr {
    public static final int colorGamPlaceholder = 2130772285;
    
    public static final int muteDrawable = 2130773093;
    
    public static final int unmuteDrawable = 2130773749;
    
    public static final int ym6_cardBackground = 2130773798;
    
    private attr() {}
  }
  
  public static final class color {
    public static final int pencil_ad_sponsor_text_color_native_api = 2131101409;
    public static final int battleship_grey = 2131099843;
    
    public static final int black = 2131099855;
    
    public static final int collection_posttap_activity_bg = 2131099960;
    
    public static final int collection_posttap_back_btn = 2131099961;
    
    public static final int collection_posttap_header_bg = 2131099962;
    
    public static final int collection_view_more_bg = 2131099963;
    
    public static final int colorAccent = 2131099964;
    
    public static final int colorPrimary = 2131099965;
    
    public static final int colorPrimaryDark = 2131099966;
    
    public static final int cta_button_background_color = 2131099985;
    
    public static final int cta_button_default_text_color = 2131099986;
    
    public static final int cta_button_text_color = 2131099987;
    
    public static final int cta_discount_percent_text_color = 2131099988;
    
    public static final int cta_headline_text_color = 2131099989;
    
    public static final int cta_new_price_text_color = 2131099990;
    
    public static final int cta_original_price_text_color = 2131099991;
    
    public static final int default_taboola_border_style_color = 2131099993;
    
    public static final int default_taboola_border_style_color_dark = 2131099994;
    
    public static final int fb_accept_confirmation_color = 2131100050;
    
    public static final int fb_ad_hidden_color = 2131100051;
    
    public static final int fb_ad_hidden_outline_color = 2131100052;
    
    public static final int fb_ad_hidden_text_color = 2131100053;
    
    public static final int fb_button_background = 2131100054;
    
    public static final int fb_button_border_outline = 2131100055;
    
    public static final int fb_dark_mode_header_text_color = 2131100056;
    
    public static final int fb_dark_mode_sheet_bg_color = 2131100057;
    
    public static final int fb_dark_mode_text_color = 2131100058;
    
    public static final int fb_edittext_box = 2131100059;
    
    public static final int fb_feedback_failure_color = 2131100060;
    
    public static final int fb_feedback_message_color = 2131100061;
    
    public static final int fb_feedback_sheet_background = 2131100062;
    
    public static final int fb_feedback_thanks_accept_background = 2131100063;
    
    public static final int fb_feedback_thanks_background = 2131100064;
    
    public static final int fb_feedback_toast_background = 2131100065;
    
    public static final int fb_feedback_toast_shadow = 2131100066;
    
    public static final int fb_header_line_color = 2131100067;
    
    public static final int fb_header_text_color = 2131100068;
    
    public static final int fb_text_color = 2131100069;
    
    public static final int fb_thanks_color = 2131100070;
    
    public static final int flash_sale_alert_background = 2131100072;
    
    public static final int flash_sale_standard_background = 2131100073;
    
    public static final int gam_display_ad_placeholder_color = 2131100243;
    
    public static final int gam_display_ad_text_color = 2131100244;
    
    public static final int graphical_ad_carousel_default_color = 2131100285;
    
    public static final int graphical_ad_carousel_selected_color = 2131100286;
    
    public static final int graphical_ad_cta_button_default_text_color = 2131100287;
    
    public static final int graphical_ad_cta_button_text_set_color = 2131100288;
    
    public static final int graphical_ad_sponsor_default_text_color = 2131100289;
    
    public static final int graphical_ad_title_default_text_color = 2131100290;
    
    public static final int graphical_domain_ad_cta_button_default_outline_color = 2131100291;
    
    public static final int graphical_domain_ad_cta_button_default_text_color = 2131100292;
    
    public static final int large_card_deal_color = 2131100301;
    
    public static final int large_card_deal_text_color = 2131100302;
    
    public static final int large_card_strike_price_deal_flash_sale_color = 2131100303;
    
    public static final int large_card_strike_price_deal_flash_sale_text_color = 2131100304;
    
    public static final int large_card_strike_price_deal_text_color = 2131100305;
    
    public static final int large_card_struck_price_deal_text_color = 2131100306;
    
    public static final int native_large_card_background = 2131101021;
    
    public static final int native_large_cta_background = 2131101022;
    
    public static final int peek_ad_card_text = 2131101061;
    
    public static final int pencil_ad_background_border_color = 2131101062;
    
    public static final int pencil_ad_sponsor_text_color = 2131101063;
    
    public static final int pencil_ad_title_text_color = 2131101064;
    
    public static final int pencil_app_install_ad_background_color = 2131101065;
    
    public static final int pencil_app_install_ad_cta_text_color = 2131101066;
    
    public static final int pencil_app_install_ad_title_text_color = 2131101067;
    
    public static final int portrait_collection_cta_btn_bg = 2131101192;
    
    public static final int promotion_cta_button_text_set_color = 2131101214;
    
    public static final int promotion_cta_default_text_color = 2131101215;
    
    public static final int promotion_native_apps_card_bg_color = 2131101216;
    
    public static final int sm_transparent_background = 2131101233;
    
    public static final int smad_gradient_bottom_start_color = 2131101234;
    
    public static final int smad_gradient_start_color = 2131101235;
    
    public static final int sponsored_moments_ad_header_start_background_color = 2131101242;
    
    public static final int sponsored_moments_ad_header_start_container_background_color = 2131101243;
    
    public static final int sponsored_moments_ad_header_start_text_color = 2131101244;
    
    public static final int sponsored_moments_cta_text_color = 2131101245;
    
    public static final int sponsored_moments_peek_ad_cta_button_default_text_color = 2131101246;
    
    public static final int sponsored_moments_peek_ad_header_start_background_color = 2131101247;
    
    public static final int sponsored_moments_peek_ad_header_start_background_tint_color_dark = 2131101248;
    
    public static final int sponsored_moments_peek_ad_header_start_background_tint_color_light = 2131101249;
    
    public static final int sponsored_moments_peek_ad_header_start_container_background_color = 2131101250;
    
    public static final int sponsored_moments_peek_ad_header_start_text_color = 2131101251;
    
    public static final int sponsored_moments_peek_ad_sponsor_default_text_color = 2131101252;
    
    public static final int sponsored_moments_peek_ad_title_default_text_color = 2131101253;
    
    public static final int stream_ad_subtitle_color = 2131101351;
    
    public static final int white = 2131101385;
    
    private color() {}
  }
  
  public static final class dimen {
    public static final int count_down_container_height = 2131165701;
    
    public static final int done_button_bottom_margin = 2131165753;
    
    public static final int done_button_font_size = 2131165754;
    
    public static final int done_button_height = 2131165755;
    
    public static final int done_button_top_margin = 2131165756;
    
    public static final int dynamic_moments_card_button_padding_left_right = 2131165761;
    
    public static final int dynamic_moments_card_top_margin = 2131165762;
    
    public static final int dynamic_moments_card_view_height = 2131165763;
    
    public static final int dynamic_moments_card_view_width = 2131165764;
    
    public static final int dynamic_moments_cta_button_size = 2131165765;
    
    public static final int dynamic_moments_cta_discount_percent_height = 2131165766;
    
    public static final int dynamic_moments_cta_headline_height = 2131165767;
    
    public static final int dynamic_moments_cta_headline_size = 2131165768;
    
    public static final int dynamic_moments_cta_new_price_height = 2131165769;
    
    public static final int dynamic_moments_cta_original_price_height = 2131165770;
    
    public static final int edittext_box_font_size = 2131165771;
    
    public static final int edittext_box_height = 2131165772;
    
    public static final int edittext_box_margin = 2131165773;
    
    public static final int eight_dp = 2131165774;
    
    public static final int eighteen_dp = 2131165775;
    
    public static final int eighteen_sp = 2131165776;
    
    public static final int eighty_dp = 2131165777;
    
    public static final int eighty_five_dp = 2131165778;
    
    public static final int feedback_close_button_margin = 2131165817;
    
    public static final int fifteen_dp = 2131165818;
    
    public static final int fifteen_sp = 2131165819;
    
    public static final int fifty_dp = 2131165820;
    
    public static final int fifty_five_dp = 2131165821;
    
    public static final int fifty_four_dp = 2131165822;
    
    public static final int fifty_three_dp = 2131165823;
    
    public static final int five_dp = 2131165824;
    
    public static final int five_sp = 2131165825;
    
    public static final int flash_sale_count_down_px_high_res = 2131165826;
    
    public static final int flash_sale_count_down_px_high_res_image = 2131165827;
    
    public static final int flash_sale_count_down_px_low_res = 2131165828;
    
    public static final int flash_sale_count_down_px_low_res_image = 2131165829;
    
    public static final int four_dp = 2131165830;
    
    public static final int four_eighty_dp = 2131165831;
    
    public static final int four_hundred_twenty_eight_dp = 2131165832;
    
    public static final int fourteen_dp = 2131165833;
    
    public static final int fourteen_sp = 2131165834;
    
    public static final int fourty_dp = 2131165835;
    
    public static final int fourty_eight_dp = 2131165836;
    
    public static final int fourty_five_dp = 2131165837;
    
    public static final int fourty_two_dp = 2131165838;
    
    public static final int give_feedback_dialog_height = 2131165902;
    
    public static final int give_feedback_textview_font_size = 2131165903;
    
    public static final int give_feedback_textview_margin = 2131165904;
    
    public static final int give_feedback_toast_dialog_layout_height = 2131165905;
    
    public static final int hundred_dp = 2131165923;
    
    public static final int minus_10_dp = 2131166556;
    
    public static final int minus_55_dp = 2131166557;
    
    public static final int ninety_dp = 2131166766;
    
    public static final int ninety_five_dp = 2131166767;
    
    public static final int one_dp = 2131166783;
    
    public static final int one_eighty_dp = 2131166784;
    
    public static final int one_eighty_five_dp = 2131166785;
    
    public static final int one_eighty_one_dp = 2131166786;
    
    public static final int one_fifty_dp = 2131166787;
    
    public static final int one_forty_dp = 2131166788;
    
    public static final int one_forty_two_dp = 2131166789;
    
    public static final int one_hundred_seven_dp = 2131166790;
    
    public static final int one_one_five_dp = 2131166791;
    
    public static final int one_seventy_dp = 2131166792;
    
    public static final int one_seventy_five_dp = 2131166793;
    
    public static final int one_sixty_dp = 2131166794;
    
    public static final int one_sixty_six_dp = 2131166795;
    
    public static final int one_ten_dp = 2131166796;
    
    public static final int one_thirty_five_dp = 2131166797;
    
    public static final int one_twenty_dp = 2131166798;
    
    public static final int pencil_ad_image_corner_radius = 2131166824;
    
    public static final int seven_dp = 2131167133;
    
    public static final int seventy_dp = 2131167134;
    
    public static final int seventy_five_dp = 2131167135;
    
    public static final int seventy_one_dp = 2131167136;
    
    public static final int seventy_seven_dp = 2131167137;
    
    public static final int seventy_three_dp = 2131167138;
    
    public static final int six_dp = 2131167150;
    
    public static final int sixteen_dp = 2131167151;
    
    public static final int sixteen_sp = 2131167152;
    
    public static final int sixty_dp = 2131167153;
    
    public static final int sixty_five_dp = 2131167154;
    
    public static final int sponsored_moments_ad_header_layout_marginEnd = 2131167168;
    
    public static final int sponsored_moments_ad_header_layout_marginStart = 2131167169;
    
    public static final int sponsored_moments_ad_header_start_marginLeft = 2131167170;
    
    public static final int sponsored_moments_ad_header_start_marginRight = 2131167171;
    
    public static final int sponsored_moments_header_ad_icon_margin = 2131167172;
    
    public static final int sponsored_moments_header_gradient = 2131167173;
    
    public static final int sponsored_moments_header_height = 2131167174;
    
    public static final int sponsored_moments_header_height_max_size = 2131167175;
    
    public static final int sponsored_moments_header_more_feedback_icon_margin = 2131167176;
    
    public static final int sponsored_moments_header_text_size = 2131167177;
    
    public static final int sponsored_moments_padding_x = 2131167178;
    
    public static final int sponsored_moments_padding_y = 2131167179;
    
    public static final int sponsored_moments_peek_footer_height = 2131167180;
    
    public static final int sponsored_moments_peek_header_height = 2131167181;
    
    public static final int sponsored_moments_peek_header_height_max_size = 2131167182;
    
    public static final int sponsored_moments_peek_view_height = 2131167183;
    
    public static final int sponsored_moments_video_mute_unmute_bottom_margin = 2131167184;
    
    public static final int sponsored_moments_video_mute_unmute_width_height = 2131167185;
    
    public static final int ten_dp = 2131167220;
    
    public static final int ten_sp = 2131167221;
    
    public static final int thirteen_dp = 2131167223;
    
    public static final int thirteen_sp = 2131167224;
    
    public static final int thirty_dp = 2131167225;
    
    public static final int thirty_five_dp = 2131167226;
    
    public static final int thirty_six_dp = 2131167227;
    
    public static final int thirty_six_sp = 2131167228;
    
    public static final int thirty_two_sp = 2131167229;
    
    public static final int three_dp = 2131167230;
    
    public static final int three_hundred_dp = 2131167231;
    
    public static final int three_hundred_twenty_three_dp = 2131167232;
    
    public static final int three_seventeen_dp = 2131167233;
    
    public static final int three_sixty_dp = 2131167234;
    
    public static final int three_twenty_eight_dp = 2131167235;
    
    public static final int twelve_dp = 2131167244;
    
    public static final int twelve_sp = 2131167245;
    
    public static final int twenty_dp = 2131167246;
    
    public static final int twenty_eight_dp = 2131167247;
    
    public static final int twenty_eight_sp = 2131167248;
    
    public static final int twenty_five_dp = 2131167249;
    
    public static final int twenty_five_sp = 2131167250;
    
    public static final int twenty_four_dp = 2131167251;
    
    public static final int twenty_four_sp = 2131167252;
    
    public static final int twenty_one_dp = 2131167253;
    
    public static final int twenty_seven_dp = 2131167254;
    
    public static final int twenty_six_dp = 2131167255;
    
    public static final int twenty_sp = 2131167256;
    
    public static final int twenty_three_dp = 2131167257;
    
    public static final int twenty_two_sp = 2131167258;
    
    public static final int two_dp = 2131167259;
    
    public static final int two_fifty_dp = 2131167260;
    
    public static final int two_hundred_dp = 2131167261;
    
    public static final int two_ninety_five_dp = 2131167262;
    
    public static final int two_seventy_three_dp = 2131167263;
    
    public static final int two_ten_dp = 2131167264;
    
    public static final int two_thirteen_dp = 2131167265;
    
    public static final int two_thirty_dp = 2131167266;
    
    public static final int two_twenty_dp = 2131167267;
    
    public static final int zero_dp = 2131167340;
    
    public static final int zero_point_zero = 2131167341;
    
    private dimen() {}
  }
  
  public static final class drawable {
    public static final int ad_feedback_advertise_with_us = 2131231122;
    
    public static final int ad_feedback_go_ad_free = 2131231123;
    
    public static final int ad_feedback_go_premium = 2131231124;
    
    public static final int ad_feedback_peek_ad = 2131231125;
    
    public static final int ad_feedback_thumbs_down_black = 2131231126;
    
    public static final int ad_feedback_thumbs_up_black = 2131231127;
    
    public static final int ad_feedback_yahooplusbadge = 2131231128;
    
    public static final int ad_feedback_yahooplusbadge_night = 2131231129;
    
    public static final int button_disabled_background = 2131231267;
    
    public static final int button_enabled_background = 2131231268;
    
    public static final int close_x = 2131231338;
    
    public static final int dm_dynamic_carousel_cta_button_background = 2131231366;
    
    public static final int dynamic_moments_dot_selector = 2131231369;
    
    public static final int dynamic_viewpager_default_dot = 2131231370;
    
    public static final int dynamic_viewpager_selected_dot = 2131231371;
    
    public static final int fb_ad_hide_background = 2131231455;
    
    public static final int fb_button_border = 2131231456;
    
    public static final int fb_close_button = 2131231457;
    
    public static final int fb_done_button = 2131231458;
    
    public static final int fb_edit_multiline_background = 2131231459;
    
    public static final int fb_exclamation_background = 2131231460;
    
    public static final int fb_feedback_thanks_accept_background = 2131231461;
    
    public static final int fb_thumbs_down = 2131231462;
    
    public static final int fb_thumbs_up = 2131231463;
    
    public static final int fb_toast_background = 2131231464;
    
    public static final int graphical_ad_carousel_default_dot = 2131232328;
    
    public static final int graphical_ad_carousel_dot_selector = 2131232329;
    
    public static final int graphical_carousel_ad_count_bg = 2131232330;
    
    public static final int graphical_carousel_selected_dot = 2131232331;
    
    public static final int graphical_domain_ad_cta_background = 2131232332;
    
    public static final int graphical_expandable_ad_expand = 2131232333;
    
    public static final int graphical_expandable_ad_expand_icon = 2131232334;
    
    public static final int ic_accept_icon = 2131232336;
    
    public static final int ic_ad_feedback_icon_shadow = 2131232338;
    
    public static final int ic_btn_play = 2131232370;
    
    public static final int ic_close_promotions_matchup = 2131232388;
    
    public static final int ic_dots_ellpsis = 2131232398;
    
    public static final int ic_exclamation = 2131232404;
    
    public static final int ic_expand = 2131232405;
    
    public static final int ic_launcher_background = 2131232464;
    
    public static final int ic_moneyicon = 2131232484;
    
    public static final int ic_more_horiz_grey = 2131232487;
    
    public static final int ic_more_horiz_white = 2131232488;
    
    public static final int ic_more_vert = 2131232489;
    
    public static final int ic_playable_moments_back_button_white = 2131232635;
    
    public static final int ic_tap_to_play_icon_white = 2131232668;
    
    public static final int large_card_advertisement_icon = 2131232711;
    
    public static final int large_card_countdown_clock = 2131232712;
    
    public static final int large_card_deal_background = 2131232713;
    
    public static final int modal_shadow_drawable = 2131232751;
    
    public static final int pano_icon_hotspot = 2131232846;
    
    public static final int pencil_ad_background_border = 2131232892;
    
    public static final int pencil_app_install_ad_cta_button_background = 2131232893;
    
    public static final int portrait_collection_cta_button_bg = 2131232959;
    
    public static final int promotion_cta_button_border = 2131232976;
    
    public static final int promotion_matchup_promo_cta_btn_bg = 2131232977;
    
    public static final int shape_feedback_dialog = 2131232995;
    
    public static final int shape_sheet_dialog = 2131232996;
    
    public static final int smad_advertisement_icon = 2131233000;
    
    public static final int smad_advertisement_icon_black = 2131233001;
    
    public static final int smad_countdown_clock = 2131233002;
    
    public static final int smad_header_gradient = 2131233003;
    
    public static final int smad_ic_close = 2131233004;
    
    public static final int smad_peek_ad_cta_btn_border = 2131233005;
    
    public static final int smad_stream_cta_btn_border = 2131233006;
    
    public static final int smad_stream_cta_btn_border_default = 2131233007;
    
    public static final int smad_volumeoff = 2131233008;
    
    public static final int smad_volumeon = 2131233009;
    
    private drawable() {}
  }
  
  public static final class id {
    public static final int bad_ad_layout_button = 2131365050;
    public static final int ad_advertiser = 2131361915;
    
    public static final int ad_app_icon = 2131361916;
    
    public static final int ad_body = 2131361917;
    
    public static final int ad_call_to_action = 2131361918;
    
    public static final int ad_headline = 2131361926;
    
    public static final int ad_media = 2131361927;
    
    public static final int ad_price = 2131361929;
    
    public static final int ad_stars = 2131361931;
    
    public static final int ad_store = 2131361932;
    
    public static final int ad_type = 2131361933;
    
    public static final int back_button = 2131362089;
    
    public static final int bottom_gradient = 2131362109;
    
    public static final int button_cancel = 2131362142;
    
    public static final int button_give_feedback = 2131362144;
    
    public static final int button_give_feedback_fuji = 2131362145;
    
    public static final int carousel_tab_layout = 2131362176;
    
    public static final int carousel_viewpager = 2131362178;
    
    public static final int cta_discount_percent = 2131362444;
    
    public static final int cta_headline = 2131362445;
    
    public static final int cta_layout = 2131362446;
    
    public static final int cta_new_price = 2131362447;
    
    public static final int cta_original_price = 2131362448;
    
    public static final int cv_large_card = 2131362457;
    
    public static final int cv_promotion_card = 2131362458;
    
    public static final int display_ad_card_feedback_btn = 2131362490;
    
    public static final int display_ad_container = 2131362491;
    
    public static final int display_ad_gam_view = 2131362492;
    
    public static final int display_ad_type = 2131362493;
    
    public static final int display_ad_webview = 2131362494;
    
    public static final int dynamic_moments_cta_button = 2131362517;
    
    public static final int dynamic_moments_dynamic_ad_container = 2131362518;
    
    public static final int dynamic_moments_dynamic_ad_view_pager = 2131362519;
    
    public static final int dynamic_moments_dynamic_ad_view_pager_container = 2131362520;
    
    public static final int dynamic_moments_portrait_background = 2131362521;
    
    public static final int dynamic_moments_static_image_only_ad = 2131362522;
    
    public static final int dynamic_moments_view_pager_wrapper = 2131362523;
    
    public static final int editText_give_feedback = 2131362529;
    
    public static final int fb_ad_feedback_failure_container = 2131362668;
    
    public static final int fb_ad_feedback_give_feedback_container = 2131362669;
    
    public static final int fb_ad_feedback_thanks_container = 2131362670;
    
    public static final int fb_ad_feedback_thanks_final_container = 2131362671;
    
    public static final int fb_ad_feedback_thanks_give_feedback_container = 2131362672;
    
    public static final int fb_ad_feedback_thanks_review_container = 2131362673;
    
    public static final int fb_ad_hide_container = 2131362674;
    
    public static final int fb_button_give_feedback = 2131362675;
    
    public static final int feedback_close_button = 2131362677;
    
    public static final int feedback_header = 2131362678;
    
    public static final int feedback_header_line = 2131362679;
    
    public static final int feedback_header_text = 2131362680;
    
    public static final int fragment_ad_advertise = 2131362737;
    
    public static final int fragment_ad_choices = 2131362738;
    
    public static final int fragment_ad_close = 2131362739;
    
    public static final int fragment_ad_dislike = 2131362740;
    
    public static final int fragment_ad_go_ad_free = 2131362741;
    
    public static final int fragment_ad_go_premium = 2131362742;
    
    public static final int fragment_fb_ad_menu = 2131362745;
    
    public static final int fragment_history_menu_bottom = 2131362746;
    
    public static final int fragment_menu_bottom = 2131362747;
    
    public static final int fragment_menu_feedback = 2131362748;
    
    public static final int fragment_menu_with_header = 2131362749;
    
    public static final int gam_display_ad_layout = 2131362759;
    
    public static final int graphical_large_card_layout = 2131362772;
    
    public static final int gv_collection_posttap = 2131362830;
    
    public static final int header_line = 2131362846;
    
    public static final int html_3d_child = 2131362885;
    
    public static final int html_3d_container = 2131362886;
    
    public static final int html_3d_webview = 2131362887;
    
    public static final int img_ad_close = 2131362913;
    
    public static final int img_accept_icon = 2131362912;
    
    public static final int img_advertise_with_us = 2131362914;
    
    public static final int img_exclamation_icon = 2131362915;
    
    public static final int img_fb_ad_menu = 2131362916;
    
    public static final int img_go_ad_free = 2131362917;
    
    public static final int img_go_premium = 2131362918;
    
    public static final int img_moneyicon = 2131362919;
    
    public static final int img_thumbs_down = 2131362921;
    
    public static final int iv_collection_item_five = 2131362955;
    
    public static final int iv_collection_item_four = 2131362956;
    
    public static final int iv_collection_item_three = 2131362957;
    
    public static final int iv_collection_item_two = 2131362958;
    
    public static final int iv_collection_posttap_item_thumb = 2131362959;
    
    public static final int iv_large_card_countdown_imageview = 2131362977;
    
    public static final int iv_large_card_image = 2131362978;
    
    public static final int iv_large_card_image_circular = 2131362979;
    
    public static final int iv_large_card_image_container = 2131362980;
    
    public static final int iv_large_card_image_rounded = 2131362981;
    
    public static final int iv_large_card_video_overlay = 2131362982;
    
    public static final int iv_portrait_collection_background = 2131363007;
    
    public static final int iv_portrait_collection_main = 2131363008;
    
    public static final int iv_promotion_card_image = 2131363009;
    
    public static final int iv_sponsor_logo = 2131363018;
    
    public static final int iv_thumbnail_video_overlay = 2131363022;
    
    public static final int large_card_ad_close_btn = 2131363031;
    
    public static final int large_card_ad_expand_btn = 2131363032;
    
    public static final int large_card_ad_feedback_btn = 2131363033;
    
    public static final int large_card_ad_from = 2131363034;
    
    public static final int large_card_ad_preplay_image = 2131363035;
    
    public static final int large_card_ad_type = 2131363036;
    
    public static final int large_card_countdown_container = 2131363037;
    
    public static final int listView_options_list = 2131363171;
    
    public static final int lrec_container = 2131363270;
    
    public static final int menu_close_button = 2131363310;
    
    public static final int modal_close = 2131363346;
    
    public static final int modal_image = 2131363347;
    
    public static final int moments_ad_play_image_btn = 2131363350;
    
    public static final int moments_ad_preplay_image = 2131363351;
    
    public static final int native_upgrade_image_only_ad_container = 2131363431;
    
    public static final int options_close_button = 2131363493;
    
    public static final int panorama_container = 2131363511;
    
    public static final int panorama_image_view = 2131363512;
    
    public static final int panorama_scroll_view = 2131363513;
    
    public static final int panorama_scrollbar = 2131363514;
    
    public static final int pencil_ad_countdown_container = 2131363615;
    
    public static final int pencil_ad_type = 2131363626;
    
    public static final int placeholder_advertisement_text_container = 2131363670;
    
    public static final int playable_moments_ad_container = 2131363676;
    
    public static final int playable_moments_game_mode_container = 2131363677;
    
    public static final int playable_moments_webview = 2131363678;
    
    public static final int playable_moments_webview_click = 2131363679;
    
    public static final int portrait_collection_cta_btn = 2131363688;
    
    public static final int portrait_collection_container = 2131363687;
    
    public static final int promo_container = 2131363715;
    
    public static final int promotion_card_layout = 2131363716;
    
    public static final int rating_stars = 2131363756;
    
    public static final int ratings_total_count = 2131363757;
    
    public static final int recirc_ad_type = 2131363779;
    
    public static final int smVideoTextureView = 2131363945;
    
    public static final int smVideoView = 2131363946;
    
    public static final int sm_countdown_container = 2131363948;
    
    public static final int sm_countdown_textview = 2131363949;
    
    public static final int sponsored_moments_3d_cta = 2131363983;
    
    public static final int sponsored_moments_ad_card_container = 2131363984;
    
    public static final int sponsored_moments_ad_container = 2131363985;
    
    public static final int sponsored_moments_ad_desc = 2131363986;
    
    public static final int sponsored_moments_ad_header = 2131363987;
    
    public static final int sponsored_moments_ad_header_container = 2131363988;
    
    public static final int sponsored_moments_ad_header_gradient = 2131363989;
    
    public static final int sponsored_moments_ad_header_outer_container = 2131363990;
    
    public static final int sponsored_moments_ad_separator = 2131363991;
    
    public static final int sponsored_moments_ad_sponsor = 2131363992;
    
    public static final int sponsored_moments_ad_start = 2131363993;
    
    public static final int sponsored_moments_ad_title = 2131363994;
    
    public static final int sponsored_moments_ad_un_mute_button = 2131363995;
    
    public static final int sponsored_moments_ad_video_container = 2131363996;
    
    public static final int sponsored_moments_ad_video_thumbnail_background = 2131363997;
    
    public static final int sponsored_moments_feedback_btn = 2131363998;
    
    public static final int sponsored_moments_image_only_ad = 2131363999;
    
    public static final int sponsored_moments_image_only_ad_container = 2131364000;
    
    public static final int sponsored_moments_native_upgrade_container = 2131364001;
    
    public static final int sponsored_moments_native_upgrade_cta = 2131364002;
    
    public static final int sponsored_moments_peek_ad_expand = 2131364003;
    
    public static final int sponsored_moments_peek_ad_feedback_btn = 2131364004;
    
    public static final int sponsored_moments_peek_ad_feedback_set = 2131364005;
    
    public static final int sponsored_moments_peek_ad_footer_container = 2131364006;
    
    public static final int sponsored_moments_peek_ad_header_container = 2131364007;
    
    public static final int taboola_classic_ad_container = 2131364245;
    
    public static final int taboola_constraintlayout_default = 2131364246;
    
    public static final int taboola_linearlayout_default = 2131364247;
    
    public static final int tap_to_play = 2131364261;
    
    public static final int texView_options_title = 2131364265;
    
    public static final int textView_ad_advertise = 2131364288;
    
    public static final int textView_ad_close = 2131364289;
    
    public static final int textView_ad_dislike = 2131364290;
    
    public static final int textView_ad_feedback_thanks = 2131364291;
    
    public static final int textView_ad_generic_additional = 2131364292;
    
    public static final int textView_ad_generic_failure = 2131364293;
    
    public static final int textView_ad_go_ad_free = 2131364294;
    
    public static final int textView_ad_go_premium = 2131364295;
    
    public static final int textView_ad_hidden = 2131364296;
    
    public static final int textView_fb_ad_menu = 2131364297;
    
    public static final int textView_feedback_count = 2131364298;
    
    public static final int textView_give_feedback = 2131364299;
    
    public static final int textView_improve_experiences = 2131364300;
    
    public static final int textView_why_this_ad = 2131364308;
    
    public static final int text_container = 2131364309;
    
    public static final int toolbar_actionbar = 2131364364;
    
    public static final int tv_collection_posttap_item_title = 2131364463;
    
    public static final int tv_collections_sponsor = 2131364464;
    
    public static final int tv_collections_title = 2131364465;
    
    public static final int tv_graphical_carousel_count = 2131364547;
    
    public static final int tv_large_card_ad_close_action = 2131364592;
    
    public static final int tv_large_card_ad_cta = 2131364593;
    
    public static final int tv_large_card_ad_deal_strike_price = 2131364594;
    
    public static final int tv_large_card_ad_deal_struck_price = 2131364595;
    
    public static final int tv_large_card_ad_expand_action = 2131364596;
    
    public static final int tv_large_card_ad_sponsor = 2131364597;
    
    public static final int tv_large_card_ad_subtitle = 2131364598;
    
    public static final int tv_large_card_ad_title = 2131364599;
    
    public static final int tv_large_card_app_name = 2131364600;
    
    public static final int tv_large_card_countdown_textview = 2131364601;
    
    public static final int tv_large_card_deal_textview = 2131364602;
    
    public static final int tv_pencil_ad_countdown_textview = 2131364773;
    
    public static final int tv_promotion_cta = 2131364778;
    
    public static final int tv_promotion_headline = 2131364779;
    
    public static final int tv_promotion_summary = 2131364780;
    
    public static final int tv_sponsored_moments_peek_ad_cta = 2131364817;
    
    public static final int tv_sponsored_moments_peek_ad_cta_set = 2131364818;
    
    public static final int tv_sponsored_moments_peek_ad_sponsor = 2131364819;
    
    public static final int tv_sponsored_moments_peek_ad_sponsor_set = 2131364820;
    
    public static final int tv_sponsored_moments_peek_ad_type = 2131364821;
    
    public static final int tv_sponsored_moments_peek_ad_type_set = 2131364822;
    
    public static final int tv_view_more = 2131364843;
    
    public static final int video_ad_avatar_animation_view = 2131364965;
    
    public static final int video_ad_logo_animation_view = 2131364967;
    
    public static final int videosdkPlayerContainer = 2131364974;
    
    public static final int view_options_list = 2131365000;
    
    public static final int vpi = 2131365032;
    
    public static final int webView = 2131365038;
    
    public static final int wfdap_container = 2131365041;
    
    private id() {}
  }
  
  public static final class integer {
    public static final int active_duration = 2131427332;
    
    public static final int fade_in_time = 2131427350;
    
    public static final int fade_out_time = 2131427351;
    
    public static final int large_card_sponsor_text_ems_limit = 2131427354;
    
    public static final int pencil_ad_num_stars = 2131427420;
    
    public static final int play_button_dips = 2131427433;
    
    public static final int start_fade_delay = 2131427442;
    
    public static final int text_max_lines_single = 2131427444;
    
    private integer() {}
  }
  
  public static final class layout {
    public static final int activity_collections_posttap = 2131558432;
    
    public static final int activity_playable_moments = 2131558439;
    
    public static final int banner_default = 2131558485;
    
    public static final int collection_moments_ad_card = 2131558764;
    
    public static final int collection_posttap_item = 2131558765;
    
    public static final int collections_toolbar = 2131558766;
    
    public static final int display_ad_card_v0 = 2131558892;
    
    public static final int display_ad_card_v1 = 2131558893;
    
    public static final int display_ad_card_v2 = 2131558894;
    
    public static final int dm_dynamic_ad_card = 2131558895;
    
    public static final int dm_dynamic_ad_card_view = 2131558896;
    
    public static final int fb_ad_dismissed = 2131558912;
    
    public static final int fb_bs_r_like_dislike = 2131558913;
    
    public static final int fb_generic_failure = 2131558914;
    
    public static final int fb_menu_item = 2131558915;
    
    public static final int fb_menu_with_header = 2131558916;
    
    public static final int fb_oops = 2131558917;
    
    public static final int fb_r_generic_failure = 2131558918;
    
    public static final int fb_r_give_feedback = 2131558919;
    
    public static final int fb_r_hide_ad_overlay = 2131558920;
    
    public static final int fb_r_options_list = 2131558921;
    
    public static final int fb_r_thanks = 2131558922;
    
    public static final int fb_r_thanks_final = 2131558923;
    
    public static final int fb_r_thanks_give_feedback = 2131558924;
    
    public static final int fb_r_thanks_review = 2131558925;
    
    public static final int gam_display_ad_card_v1 = 2131559006;
    
    public static final int gam_native_test_ad = 2131559007;
    
    public static final int graphical_carousel_card_view = 2131559308;
    
    public static final int graphical_carousel_card_view_mail_v2 = 2131559309;
    
    public static final int graphical_expandable_ad_default = 2131559310;
    
    public static final int graphical_large_card_ad_default = 2131559311;
    
    public static final int graphical_large_card_carousel = 2131559312;
    
    public static final int graphical_large_card_domain_ad_v1 = 2131559313;
    
    public static final int graphical_large_card_html_3d = 2131559314;
    
    public static final int html_3d_ad_card = 2131559315;
    
    public static final int large_card_ad_feedback = 2131559325;
    
    public static final int large_card_carousel = 2131559326;
    
    public static final int large_card_carousel_card_view = 2131559327;
    
    public static final int large_card_collections = 2131559328;
    
    public static final int native_apps_card = 2131559579;
    
    public static final int native_large_card_v1 = 2131559580;
    
    public static final int pencil_ad_card_v1 = 2131559641;
    
    public static final int pencil_app_install_card_v1 = 2131559642;
    
    public static final int placeholder_advertisement_text = 2131559676;
    
    public static final int playable_moments_ad_card = 2131559677;
    
    public static final int promo_banner_overlay = 2131559703;
    
    public static final int promo_card_default = 2131559704;
    
    public static final int promotion_default = 2131559705;
    
    public static final int promotion_web_view = 2131559706;
    
    public static final int recirc_ad_card_v1 = 2131559795;
    
    public static final int sm_native_upgrade_card = 2131560292;
    
    public static final int smad_card = 2131560293;
    
    public static final int smad_card_v2 = 2131560294;
    
    public static final int smad_hotspot_modal_layout = 2131560295;
    
    public static final int taboola_constraintlayout_default = 2131560357;
    
    public static final int taboola_graphical_large_card_ad_default = 2131560358;
    
    public static final int taboola_linearlayout_default = 2131560359;
    
    private layout() {}
  }
  
  public static final class string {
    public static final int activity_back_button = 2132017210;
    
    public static final int ad_attribution = 2132017211;
    
    public static final int ad_feedback_failed = 2132017212;
    
    public static final int advertisement = 2132017226;
    
    public static final int app_install_cta_text = 2132017267;
    
    public static final int clickable_video_ad = 2132017727;
    
    public static final int close_btn = 2132017730;
    
    public static final int close_this_ad = 2132017733;
    
    public static final int collection_posttap_header = 2132017734;
    
    public static final int collection_view_more = 2132017735;
    
    public static final int cta_install = 2132017769;
    
    public static final int cta_watch = 2132017770;
    
    public static final int dm_cta_discount_percent = 2132017801;
    
    public static final int dm_cta_new_price = 2132017802;
    
    public static final int dm_cta_original_price = 2132017803;
    
    public static final int expand_ad = 2132017968;
    
    public static final int expandable_ad_btn = 2132017970;
    
    public static final int fb_ad_cancel_btn = 2132017979;
    
    public static final int fb_ad_close = 2132017980;
    
    public static final int fb_ad_dislike = 2132017981;
    
    public static final int fb_ad_feedback_advertise_with_us = 2132017982;
    
    public static final int fb_ad_feedback_count_prefix = 2132017983;
    
    public static final int fb_ad_feedback_give_feedback_button_label = 2132017984;
    
    public static final int fb_ad_feedback_go_ad_free = 2132017985;
    
    public static final int fb_ad_feedback_go_premium = 2132017986;
    
    public static final int fb_ad_feedback_max_chars_prefix = 2132017987;
    
    public static final int fb_ad_feedback_message = 2132017988;
    
    public static final int fb_ad_feedback_thanks = 2132017989;
    
    public static final int fb_ad_feedback_thanks_only = 2132017990;
    
    public static final int fb_ad_feedback_try_yahoo_adlite = 2132017991;
    
    public static final int fb_ad_generic_failure = 2132017992;
    
    public static final int fb_ad_generic_failure_message = 2132017993;
    
    public static final int fb_ad_hidden = 2132017994;
    
    public static final int fb_ad_improve = 2132017995;
    
    public static final int fb_ad_like = 2132017996;
    
    public static final int fb_button_label_done = 2132017997;
    
    public static final int fb_button_label_give_feedback = 2132017998;
    
    public static final int fb_button_label_send = 2132017999;
    
    public static final int fb_give_feedback = 2132018000;
    
    public static final int fb_give_feedback_hint = 2132018001;
    
    public static final int fb_negative_options_text = 2132018002;
    
    public static final int fb_why_ad = 2132018003;
    
    public static final int fb_why_dislike_ad = 2132018004;
    
    public static final int feedback_menu_btn = 2132018019;
    
    public static final int give_feedback_header_text = 2132018092;
    
    public static final int graphical_carousel_ad_count_str = 2132018100;
    
    public static final int graphical_large_card_ad_type = 2132018101;
    
    public static final int html_3d_ad = 2132018138;
    
    public static final int large_card_ad_close = 2132018206;
    
    public static final int large_card_ad_expand = 2132018207;
    
    public static final int large_card_ad_from = 2132018208;
    
    public static final int large_card_ad_type = 2132018209;
    
    public static final int large_card_advertise_url = 2132018210;
    
    public static final int large_card_countdown_text = 2132018211;
    
    public static final int large_card_cta_btn_msg = 2132018212;
    
    public static final int large_card_flash_sale_day = 2132018213;
    
    public static final int large_card_flash_sale_day_compact = 2132018214;
    
    public static final int large_card_flash_sale_day_default = 2132018215;
    
    public static final int large_card_flash_sale_day_full = 2132018216;
    
    public static final int large_card_flash_sale_days = 2132018217;
    
    public static final int large_card_flash_sale_days_compact = 2132018218;
    
    public static final int large_card_flash_sale_days_default = 2132018219;
    
    public static final int large_card_flash_sale_days_full = 2132018220;
    
    public static final int large_card_flash_sale_hours = 2132018221;
    
    public static final int large_card_flash_sale_hours_compact = 2132018222;
    
    public static final int large_card_flash_sale_hours_default = 2132018223;
    
    public static final int large_card_flash_sale_hours_full = 2132018224;
    
    public static final int large_card_flash_sale_minutes = 2132018225;
    
    public static final int large_card_flash_sale_minutes_compact = 2132018226;
    
    public static final int large_card_flash_sale_minutes_default = 2132018227;
    
    public static final int large_card_flash_sale_minutes_full = 2132018228;
    
    public static final int large_card_video_cta = 2132018229;
    
    public static final int large_card_video_error = 2132018230;
    
    public static final int large_card_video_replay = 2132018231;
    
    public static final int mute_and_unmute_btn = 2132018515;
    
    public static final int null_context = 2132018582;
    
    public static final int pencil_ad_type_str = 2132018684;
    
    public static final int ratings_total_count = 2132019104;
    
    public static final int recirc_module_ad_type_str = 2132019105;
    
    public static final int sm_countdown_text = 2132019369;
    
    public static final int sm_placement_config_null = 2132019370;
    
    public static final int smsdk_sponsored_moments_ad_header_text = 2132019379;
    
    public static final int smsdk_sponsored_moments_ad_start_text = 2132019380;
    
    public static final int smsdk_sponsored_moments_cta_tap_to_text = 2132019381;
    
    public static final int sponsored_moments_peek_ad_cta_default_text = 2132019383;
    
    public static final int sponsored_moments_peek_ad_type = 2132019384;
    
    public static final int tap_to_play = 2132019825;
    
    public static final int title_activity_playable_moments = 2132019843;
    
    public static final int title_activity_portrait_expand_ad = 2132019844;
    
    public static final int title_activity_promotions_web_view = 2132019845;
    
    public static final int title_activity_smNativeAd_web_view = 2132019846;
    
    public static final int video_cant_be_created_without_native_video_ad_unit = 2132019910;
    
    public static final int view_collection = 2132019912;
    
    public static final int you_cant_create_more_than_one_instance_of_sponsored_moments_ads_video_player = 2132020029;
    
    public static final int ymad_flash_sale_days = 2132020025;
    
    public static final int ymad_flash_sale_expiration = 2132020026;
    
    public static final int ymad_flash_sale_hours = 2132020027;
    
    public static final int ymad_flash_sale_minutes = 2132020028;
    
    private string() {}
  }
  
  public static final class style {
    public static final int AppTheme = 2132082704;
    
    public static final int AppTheme_AdAttribution = 2132082705;
    
    public static final int AppTheme_NoTitle = 2132082706;
    
    public static final int BottomSheetDialog = 2132083020;
    
    public static final int DynamicMomentsCardButtonStyle = 2132083031;
    
    public static final int DynamicMomentsTabLayoutStyle = 2132083032;
    
    public static final int FeedbackButtonStyle = 2132083071;
    
    public static final int FeedbackDialogStyle = 2132083072;
    
    public static final int GiveFeedbackButtonStyle = 2132083090;
    
    public static final int RatingBarStyle = 2132083256;
    
    public static final int ToolBarTheme = 2132083784;
    
    public static final int panoramaScrollBarStyle = 2132084216;
    
    private style() {}
  }
  
  public static final class styleable {
    public static final int[] SMMuteUnmuteButton;
    
    public static final int SMMuteUnmuteButton_muteDrawable = 0;
    
    public static final int SMMuteUnmuteButton_unmuteDrawable = 1;
    
    static {
      SMMuteUnmuteButton = new int[] { 2130773093, 2130773749 };
    }
    
    private styleable() {}
  }
  public static final class font {
    private font() {}

    public static final int gt_am_bold = 2131296285;
    public static final int gt_am_medium = 2131296286;
  }
}
