package com.quatador.mobile.platform.phoenix.core;

/** The outcome of a cookie refresh, which refreshes the tokens with the cookies. */
public interface OnRefreshCookiesResponse extends OnRefreshTokenResponse {
}
