package androidx.asynclayoutinflater;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha=2130772032;
        public static final int font=2130772603;
        public static final int fontProviderAuthority=2130772605;
        public static final int fontProviderCerts=2130772606;

        public static final int fontProviderFetchStrategy=2130772608;
        public static final int fontProviderFetchTimeout=2130772609;
        public static final int fontProviderPackage=2130772610;
        public static final int fontProviderQuery=2130772611;
        public static final int fontStyle=2130772613;
        public static final int fontVariationSettings=2130772614;
        public static final int fontWeight=2130772615;
        public static final int ttcIndex=2130773748;

        private attr() {}
    }

    public static final class color {
        public static final int notification_action_color_filter=2131101025;
        public static final int notification_icon_bg_color=2131101026;
        public static final int ripple_material_light=2131101219;
        public static final int secondary_text_default_material_light=2131101222;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=2131165694;
        public static final int compat_button_inset_vertical_material=2131165695;
        public static final int compat_button_padding_horizontal_material=2131165696;

        public static final int compat_button_padding_vertical_material=2131165697;
        public static final int compat_control_corner_material=2131165698;
        public static final int compat_notification_large_icon_max_height=2131165699;
        public static final int compat_notification_large_icon_max_width=2131165700;
        public static final int notification_action_icon_size=2131166768;
        public static final int notification_action_text_size=2131166769;
        public static final int notification_big_circle_margin=2131166770;

        public static final int notification_content_margin_start=2131166771;
        public static final int notification_large_icon_height=2131166772;
        public static final int notification_large_icon_width=2131166773;
        public static final int notification_main_column_padding_top=2131166774;
        public static final int notification_media_narrow_margin=2131166775;
        public static final int notification_right_icon_size=2131166776;
        public static final int notification_right_side_padding_top=2131166777;
        public static final int notification_small_icon_background_padding=2131166778;
        public static final int notification_small_icon_size_as_large=2131166779;
        public static final int notification_subtext_size=2131166780;
        public static final int notification_top_pad=2131166781;
        public static final int notification_top_pad_large_text=2131166782;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background=2131232825;
        public static final int notification_bg=2131232826;
        public static final int notification_bg_low=2131232827;
        public static final int notification_bg_low_normal=2131232828;

        public static final int notification_bg_low_pressed=2131232829;
        public static final int notification_bg_normal=2131232830;
        public static final int notification_bg_normal_pressed=2131232831;
        public static final int notification_icon_background=2131232832;
        public static final int notification_template_icon_bg=2131232834;
        public static final int notification_template_icon_low_bg=2131232835;
        public static final int notification_tile_bg=2131232836;
        public static final int notify_panel_notification_icon_bg=2131232837;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container=2131361895;
        public static final int action_divider=2131361897;
        public static final int action_image=2131361901;
        public static final int action_text=2131361909;
        public static final int actions=2131361910;
        public static final int async=2131362065;

        public static final int blocking=2131362099;
        public static final int chronometer=2131362306;
        public static final int forever=2131362735;
        public static final int icon=2131362888;
        public static final int icon_group=2131362890;
        public static final int info=2131362928;

        public static final int italic=2131362934;
        public static final int line1=2131363141;
        public static final int line3=2131363142;
        public static final int normal=2131363456;
        public static final int notification_background=2131363458;
        public static final int notification_main_column=2131363459;
        public static final int notification_main_column_container=2131363460;
        public static final int right_icon=2131363818;
        public static final int right_side=2131363819;

        public static final int tag_transition_group=2131364257;
        public static final int tag_unhandled_key_event_manager=2131364258;
        public static final int tag_unhandled_key_listeners=2131364259;
        public static final int text=2131364266;
        public static final int text2=2131364267;
        public static final int time=2131364325;
        public static final int title=2131364327;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum=2131427443;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action=2131559581;
        public static final int notification_action_tombstone=2131559582;
        public static final int notification_template_custom_big=2131559589;
        public static final int notification_template_icon_group=2131559590;
        public static final int notification_template_part_chronometer=2131559594;

        public static final int notification_template_part_time=2131559595;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow=2132019535;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification=2132083423;
        public static final int TextAppearance_Compat_Notification_Info=2132083424;
        public static final int TextAppearance_Compat_Notification_Line2=2132083426;
        public static final int TextAppearance_Compat_Notification_Time=2132083429;
        public static final int TextAppearance_Compat_Notification_Title=2132083431;
        public static final int Widget_Compat_NotificationActionContainer=2132083859;
        public static final int Widget_Compat_NotificationActionText=2132083860;

        private style() {}
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha=3;
        public static final int ColorStateListItem_android_alpha=1;
        public static final int ColorStateListItem_android_color=0;
        public static final int ColorStateListItem_android_lStar=2;
        public static final int ColorStateListItem_lStar=4;
        public static final int[] ColorStateListItem={
            16843173, 16843551, 16844359, 2130772032,
            2130772756
        };
        public static final int[] FontFamily={
            2130772605, 2130772606, 2130772607, 2130772608,
            2130772609, 2130772610, 2130772611, 2130772612
        };
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_android_fontVariationSettings=4;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_android_ttcIndex=3;
        public static final int FontFamilyFont_font=5;
        public static final int FontFamilyFont_fontStyle=6;
        public static final int FontFamilyFont_fontVariationSettings=7;
        public static final int FontFamilyFont_fontWeight=8;
        public static final int FontFamilyFont_ttcIndex=9;
        public static final int[] FontFamilyFont={
            16844082, 16844083, 16844095, 16844143,
            16844144, 2130772603, 2130772613, 2130772614,
            2130772615, 2130773748
        };
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=1;
        public static final int FontFamily_fontProviderFallbackQuery=2;
        public static final int FontFamily_fontProviderFetchStrategy=3;
        public static final int FontFamily_fontProviderFetchTimeout=4;
        public static final int FontFamily_fontProviderPackage=5;
        public static final int FontFamily_fontProviderQuery=6;
        public static final int FontFamily_fontProviderSystemFontFamily=7;
        public static final int GradientColorItem_android_color=0;
        public static final int GradientColorItem_android_offset=1;
        public static final int[] GradientColorItem={
            16843173, 16844052
        };
        public static final int GradientColor_android_centerColor=7;
        public static final int GradientColor_android_centerX=3;
        public static final int GradientColor_android_centerY=4;

        public static final int GradientColor_android_endColor=1;
        public static final int GradientColor_android_endX=10;
        public static final int GradientColor_android_endY=11;
        public static final int GradientColor_android_gradientRadius=5;
        public static final int GradientColor_android_startColor=0;
        public static final int GradientColor_android_startX=8;
        public static final int GradientColor_android_startY=9;
        public static final int GradientColor_android_tileMode=6;
        public static final int GradientColor_android_type=2;
        public static final int[] GradientColor={
            16843165, 16843166, 16843169, 16843170,
            16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051
        };

        private styleable() {}
    }
}
