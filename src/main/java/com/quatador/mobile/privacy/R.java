package com.quatador.mobile.privacy;

public final class R {
    private R() {}

    public static final class bool {
        public static final int enable_ssl_pinning_privacy = 2131034123;

        private bool() {}
    }

    public static final class drawable {
        public static final int privacy_choices_icon = 2131232970;
        public static final int privacy_rights_icon = 2131232975;

        private drawable() {}
    }

    public static final class string {
        public static final int att_ca_privacy_notice = 2132017355;
        public static final int ca_privacy_notice = 2132017437;
        public static final int do_not_sell_my_personal_info_link = 2132017804;
        public static final int pce_consent_progress_description = 2132018625;
        public static final int pce_consent_progress_footer = 2132018626;
        public static final int pce_consent_progress_title = 2132018627;
        public static final int privacy_cookie_settings = 2132018970;
        public static final int privacy_dashboard = 2132018971;
        public static final int privacy_dashboard_namespace = 2132018972;
        public static final int ut_privacy_notice = 2132019857;
        public static final int wa_consumer_health_privacy_policy = 2132019913;
        public static final int yahoo_ca_privacy_notice = 2132019918;
        public static final int yahoo_privacy_controls = 2132019919;
        public static final int yahoo_ut_privacy_notice = 2132019926;
        public static final int yahoo_wa_consumer_health_privacy_policy = 2132019999;
        public static final int your_att_privacy_choices = 2132020030;
        public static final int your_privacy_choices = 2132020031;
        public static final int your_privacy_controls = 2132020032;
        public static final int your_yahoo_privacy_choices = 2132020033;
        public static final int your_yahoo_privacy_controls = 2132020034;

        private string() {}
    }
}
