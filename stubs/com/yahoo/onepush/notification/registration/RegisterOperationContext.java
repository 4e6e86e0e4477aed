// Stand-in for the maker's absent library onepush, written from its callers: the push channel
// service is not rebuilt.
package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.OperationError;

public interface RegisterOperationContext {
    OperationError getErrorCode();
}
