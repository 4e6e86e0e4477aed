package com.dratemex.mobile.client.android.player;

/**
 * Class contains identifiers for all the resources in our project.
 */
public final class R {

    private R() {
    }

    /**
     * Class contains identifiers for all the raw resources in our project.
     */
    public static final class raw {

        private raw() {
        }

        public static final int third_party_license_metadata = 2131951618;
        public static final int third_party_licenses = 2131951619;
    }

    /**
     * Class contains identifiers for all the string resources in our project.
     */
    public static final class string {

        private string() {
        }

        public static final int app_name = 2132017268;

        public static final int core_player_actions = 2132017766;

        public static final int core_player_info = 2132017767;

        public static final int core_player_telemetry = 2132017768;
    }

}
