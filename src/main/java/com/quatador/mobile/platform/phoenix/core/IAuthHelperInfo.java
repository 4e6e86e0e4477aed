package com.quatador.mobile.platform.phoenix.core;

/** An account that AuthHelper makes token requests for. */
interface IAuthHelperInfo {
}
