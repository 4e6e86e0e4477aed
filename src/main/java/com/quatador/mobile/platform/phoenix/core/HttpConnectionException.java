package com.quatador.mobile.platform.phoenix.core;

/** A request of the account SDK that the server answered with an HTTP error status, or that failed to connect. */
public class HttpConnectionException extends Exception {
    private final int respCode;
    private final String respBody;

    public HttpConnectionException(int respCode, String message, String respBody) {
        super(message);
        this.respCode = respCode;
        this.respBody = respBody;
    }

    /** The HTTP status, or a negative code when no answer came. */
    public int getRespCode() {
        return respCode;
    }

    /** The body of the error answer, or null. */
    public String getRespBody() {
        return respBody;
    }
}
