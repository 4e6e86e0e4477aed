/*
 * Maps the SDK's public options to the YSNSnoopy values that the event pipeline takes. Each enum
 * constant holds its YSNSnoopy counterpart in a public final field. EventParam and TelemetryParam
 * hold typed keys, so each key fixes the type of the value stored under it. Only LogLevel also
 * converts the other way, from a YSNSnoopy level back to a constant.
 */
package com.quatador.mobile.analytics;

import java.util.List;
import java.util.Map;

/**
 * The public option types of the analytics SDK: event types and triggers, the typed keys of
 * EventParamMap, TelemetryParamMap and ColdStartParamMap, and the init options. Each enum hands
 * on the YSNSnoopy value that the event pipeline works with.
 */
public class Config {

    /**
     * Callers pass an EventType and the pipeline reads eventType; SCREEN_VIEW maps to the
     * differently spelled SCREENVIEW.
     */
    public enum EventType {
        STANDARD(YSNSnoopy.YSNEventType.STANDARD),
        SCREEN_VIEW(YSNSnoopy.YSNEventType.SCREENVIEW),
        TIMED_START(YSNSnoopy.YSNEventType.TIMED_START),
        TIMED_END(YSNSnoopy.YSNEventType.TIMED_END);

        public final YSNSnoopy.YSNEventType eventType;

        EventType(YSNSnoopy.YSNEventType eventType) {
            this.eventType = eventType;
        }
    }

    /**
     * Each trigger maps to the YSNSnoopy trigger of the same name.
     */
    public enum EventTrigger {
        LIFECYCLE(YSNSnoopy.YSNEventTrigger.LIFECYCLE),
        SCROLL(YSNSnoopy.YSNEventTrigger.SCROLL),
        SWIPE(YSNSnoopy.YSNEventTrigger.SWIPE),
        ZOOM(YSNSnoopy.YSNEventTrigger.ZOOM),
        TAP(YSNSnoopy.YSNEventTrigger.TAP),
        SCREEN_VIEW(YSNSnoopy.YSNEventTrigger.SCREEN_VIEW),
        UNCATEGORIZED(YSNSnoopy.YSNEventTrigger.UNCATEGORIZED);

        public final YSNSnoopy.YSNEventTrigger eventTrigger;

        EventTrigger(YSNSnoopy.YSNEventTrigger eventTrigger) {
            this.eventTrigger = eventTrigger;
        }
    }

    /**
     * Unlike the other enums, this one holds its YSNSnoopy counterpart as a plain int rather than
     * an enum, so it can be tested bitwise.
     */
    public enum ReasonCode {
        USER_ANALYTICS(YSNSnoopy.YSNReasonCode.USER_ANALYTICS);

        public final int value;

        ReasonCode(int value) {
            this.value = value;
        }
    }

    /**
     * Environment and Flavor each carry the YSNSnoopy value of the same name. Because they are
     * separate types, one cannot be passed where the other is expected.
     */
    public enum Environment {
        DEVELOPMENT(YSNSnoopy.YSNEnvironment.DEVELOPMENT),
        PRODUCTION(YSNSnoopy.YSNEnvironment.PRODUCTION);

        public final YSNSnoopy.YSNEnvironment environment;

        Environment(YSNSnoopy.YSNEnvironment environment) {
            this.environment = environment;
        }
    }

    public enum Flavor {
        DEVELOPMENT(YSNSnoopy.YSNFlavor.DEVELOPMENT),
        PRODUCTION(YSNSnoopy.YSNFlavor.PRODUCTION);

        public final YSNSnoopy.YSNFlavor flavor;

        Flavor(YSNSnoopy.YSNFlavor flavor) {
            this.flavor = flavor;
        }
    }

    public enum LogLevel {
        NONE(YSNSnoopy.YSNLogLevel.YSNLogLevelNone),
        BASIC(YSNSnoopy.YSNLogLevel.YSNLogLevelBasic),
        VERBOSE(YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose);

        public final YSNSnoopy.YSNLogLevel level;

        LogLevel(YSNSnoopy.YSNLogLevel level) {
            this.level = level;
        }

        /**
         * A reverse lookup by linear scan. It returns the first constant whose level matches, e.g.
         * YSNLogLevelBasic gives BASIC, and falls back to NONE for an unmatched or null argument.
         */
        public static LogLevel ysnLogLevelToLogLevel(YSNSnoopy.YSNLogLevel ysnLogLevel) {
            for (LogLevel logLevel : values()) {
                if (logLevel.level == ysnLogLevel) {
                    return logLevel;
                }
            }
            return NONE;
        }
    }

    /** Cold start types; the name is logged as the duration event name. */
    public enum ColdStart {
    }

    /**
     * The keys of EventParamMap; the private constructor keeps this a holder of constants. Each
     * key's type parameter fixes what may be stored under it, e.g. SPACE_ID takes a Long.
     */
    public static final class EventParam {
        /**
         * Has the same name as TelemetryParam.CUSTOM_PARAMS but takes values of any type, while
         * the telemetry key takes only strings.
         */
        public static final TypeSafeMap.Key<Map<String, Object>> CUSTOM_PARAMS = TypeSafeMap.Key.with("custom_params");
        public static final TypeSafeMap.Key<Boolean> USER_INTERACTION = TypeSafeMap.Key.with("user_interaction");
        public static final TypeSafeMap.Key<ReasonCode> REASON_CODE = TypeSafeMap.Key.with("reason_code");
        public static final TypeSafeMap.Key<Long> SPACE_ID = TypeSafeMap.Key.with("space_id");
        public static final TypeSafeMap.Key<String> SDK_NAME = TypeSafeMap.Key.with("sdk_name");
        public static final TypeSafeMap.Key<List<Map<String, String>>> LINKED_VIEWS = TypeSafeMap.Key.with("linked_views");
        public static final TypeSafeMap.Key<String> TIMED_EVENT_ID = TypeSafeMap.Key.with("timed_event_id");
        public static final TypeSafeMap.Key<Boolean> IS_USER_ACTION_WITH_INTENT = TypeSafeMap.Key.with("is_user_action_with_intent");
        public static final TypeSafeMap.Key<String> LOG_DIRECT_HOST_NAME = TypeSafeMap.Key.with("log_direct_host_name");

        private EventParam() {
        }
    }

    /**
     * Keys for telemetry and duration event parameters. Timing values such as DNS_RESOLUTION and
     * SSL_TIME are Longs, while NUMBER_OF_RETRIES is an Integer.
     */
    public static final class TelemetryParam {
        public static final TypeSafeMap.Key<Boolean> IGNORE_SAMPLING = TypeSafeMap.Key.with("ignore_sampling");
        public static final TypeSafeMap.Key<Boolean> APP_STATE = TypeSafeMap.Key.with("app_state");
        public static final TypeSafeMap.Key<Long> BYTES_RECEIVED = TypeSafeMap.Key.with("bytes_received");
        public static final TypeSafeMap.Key<Long> CONNECT = TypeSafeMap.Key.with("connect");
        public static final TypeSafeMap.Key<Map<String, String>> CUSTOM_PARAMS = TypeSafeMap.Key.with("custom_params");
        public static final TypeSafeMap.Key<Long> DNS_RESOLUTION = TypeSafeMap.Key.with("dns_resolution");
        public static final TypeSafeMap.Key<String> NETWORK_TYPE = TypeSafeMap.Key.with("network_type");
        public static final TypeSafeMap.Key<Integer> NUMBER_OF_RETRIES = TypeSafeMap.Key.with("number_of_retries");
        public static final TypeSafeMap.Key<String> REQUEST_ID = TypeSafeMap.Key.with("request_id");
        public static final TypeSafeMap.Key<String> SERVER_IP = TypeSafeMap.Key.with("server_ip");
        public static final TypeSafeMap.Key<String> SESSION_ID = TypeSafeMap.Key.with("session_id");
        public static final TypeSafeMap.Key<Long> SSL_TIME = TypeSafeMap.Key.with("ssl_time");
        public static final TypeSafeMap.Key<Long> START_TIME_IN_MILLIS = TypeSafeMap.Key.with("start_time_in_millis");
        public static final TypeSafeMap.Key<Long> UPLOAD = TypeSafeMap.Key.with("upload");

        private TelemetryParam() {
        }
    }
}
