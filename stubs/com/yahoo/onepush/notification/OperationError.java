// Stand-in for the maker's absent library onepush, written from its callers: the push channel
// service is not rebuilt.
package com.yahoo.onepush.notification;

public enum OperationError {
    ERR_OK
}
