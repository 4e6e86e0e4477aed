package com.quatador.mobile.platform.phoenix.core;

/**
 * Why a sign-in failed: its error code and message, and whether the code is one of the AppAuth
 * library's authorization errors or one of the account SDK's own.
 */
class SignInException extends Exception {
    private final int errorCode;
    private final String errorMsg;
    private final boolean appAuthError;

    SignInException(int errorCode, String errorMsg, boolean appAuthError) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.appAuthError = appAuthError;
    }

    int getErrorCode() {
        return errorCode;
    }

    String getErrorMsg() {
        return errorMsg;
    }

    boolean isAppAuthError() {
        return appAuthError;
    }
}
