package com.quatador.mobile.privacy.links;

public final class R {
    private R() {}

    public static final class color {
        public static final int privacy_primary_button_background_default = 2131101206;
        public static final int privacy_primary_button_background_pressed = 2131101207;
        public static final int privacy_primary_button_background_selector = 2131101208;
        public static final int privacy_primary_button_background_selector_dark = 2131101209;
        public static final int privacy_primary_button_dark_background_default = 2131101210;
        public static final int privacy_primary_button_dark_background_pressed = 2131101211;
        public static final int privacy_primary_button_dark_text = 2131101212;
        public static final int privacy_primary_button_text = 2131101213;
        public static final int translucent_background = 2131101371;

        private color() {}
    }

    public static final class dimen {
        public static final int privacy_link_horizontal_padding = 2131167051;
        public static final int privacy_link_icon_padding = 2131167052;
        public static final int privacy_link_vertical_padding = 2131167053;

        private dimen() {}
    }

    public static final class drawable {
        public static final int privacy_dialog_background = 2131232971;
        public static final int privacy_dialog_background_dark = 2131232972;
        public static final int privacy_primary_button = 2131232973;
        public static final int privacy_primary_button_dark = 2131232974;

        private drawable() {}
    }

    public static final class id {
        public static final int privacy_custom_dialog_button = 2131363699;
        public static final int privacy_custom_dialog_message = 2131363700;
        public static final int privacy_custom_dialog_title = 2131363701;
        public static final int privacy_link_label = 2131363702;
        public static final int privacy_link_next_icon = 2131363703;
        public static final int privacy_settings_list_view = 2131363704;
        public static final int privacy_settings_loader = 2131363705;
        public static final int privacy_settings_toolbar = 2131363706;
        public static final int progressBar = 2131363709;

        private id() {}
    }

    public static final class layout {
        public static final int privacy_custom_dialog_one_button = 2131559698;
        public static final int privacy_link_activity = 2131559699;
        public static final int privacy_link_view = 2131559700;
        public static final int privacy_settings_fragment = 2131559701;

        private layout() {}
    }

    public static final class string {
        public static final int manage_privacy = 2132018311;
        public static final int privacy_plc_try_again_error = 2132018973;
        public static final int privacy_settings = 2132018974;
        public static final int privacy_settings_back = 2132018975;
        public static final int privacy_settings_close = 2132018976;
        public static final int privacy_try_again_error = 2132018977;

        private string() {}
    }

    public static final class style {
        public static final int Base_Theme_ErrorDialog = 2132082802;
        public static final int Base_Theme_ErrorDialog_Button = 2132082803;
        public static final int Base_Theme_ErrorDialog_Message = 2132082804;
        public static final int Base_Theme_ErrorDialog_Title = 2132082805;
        public static final int Base_Theme_Privacy_Settings = 2132082837;
        public static final int Base_Theme_Privacy_Settings_Dark = 2132082838;
        public static final int Base_Widget_Privacy_Settings_ListView = 2132083009;
        public static final int Base_Widget_Privacy_Settings_Toolbar = 2132083010;
        public static final int Base_Widget_Privacy_Settings_Toolbar_Dark = 2132083011;
        public static final int TextAppearance_Privacy_Settings = 2132083513;
        public static final int Theme_ErrorDialog = 2132083550;
        public static final int Theme_ErrorDialog_Button = 2132083551;
        public static final int Theme_ErrorDialog_Message = 2132083552;
        public static final int Theme_ErrorDialog_Title = 2132083553;
        public static final int Theme_Privacy_Settings = 2132083654;
        public static final int Theme_Privacy_Transparent = 2132083655;
        public static final int Widget_Privacy_Settings_ListView = 2132084177;
        public static final int Widget_Privacy_Settings_Toolbar = 2132084178;
        public static final int privacyDialogButtonStyle = 2132084217;

        private style() {}
    }
}
