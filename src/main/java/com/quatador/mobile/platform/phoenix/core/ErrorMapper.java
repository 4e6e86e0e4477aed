/*
 * Translates an internal negative error code into a client error code and message, and writes both
 * into an analytics-style map under the keys "error_code" and "p_e_msg".
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps an internal error code to a reported error code and message
 */
class ErrorMapper {
    static Map<String, Object> putErrorInfo(@Nullable Map<String, Object> errorMap, int errorCode) {
        // Any code outside -20 to -25 keeps these defaults; for example -30 yields 7 and "General
        // error", while -24 yields 5 and "Network error".
        int phnxClientErrorCode = 7;
        String message = "General error";
        if (-20 == errorCode) {
            phnxClientErrorCode = 1;
            message = "Invalid request";
        } else if (-21 == errorCode) {
            phnxClientErrorCode = 2;
            message = "Reauthorize user";
        } else if (-22 == errorCode) {
            phnxClientErrorCode = 3;
            message = "Unauthorized client";
        } else if (-23 == errorCode) {
            phnxClientErrorCode = 4;
            message = "Invalid Scope";
        } else if (-24 == errorCode) {
            phnxClientErrorCode = 5;
            message = "Network error";
        } else if (-25 == errorCode) {
            phnxClientErrorCode = 6;
            message = "Server error";
        }
        // A caller-supplied map is modified in place, overwriting existing keys; null gets a new
        // HashMap, so the result is never null.
        if (errorMap != null) {
            errorMap.put("error_code", phnxClientErrorCode);
            errorMap.put("p_e_msg", message);
        } else {
            errorMap = new HashMap<>();
            errorMap.put("error_code", phnxClientErrorCode);
            errorMap.put("p_e_msg", message);
        }
        return errorMap;

    }
}
