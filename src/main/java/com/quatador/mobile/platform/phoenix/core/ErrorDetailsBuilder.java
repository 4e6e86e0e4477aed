/*
 * Puts an int error code under the key error_code into the parameter map of an analytics event.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an error code to the parameters of an analytics event.
 */
class ErrorDetailsBuilder {

    private ErrorDetailsBuilder() {
    }

    /**
     * Changes the caller's map in place and returns that same map. A null map is replaced by a new
     * HashMap that holds only the code.
     */
    static Map<String, Object> build(@Nullable Map<String, Object> params, int errorCode) {
        if (params == null) {
            params = new HashMap<>();
        }
        addErrorCode(params, errorCode);

        return params;
    }

    static void addErrorCode(Map<String, Object> params, int errorCode) {
        params.put("error_code", errorCode);
    }
}
