// Stand-in for the maker's absent library onepush, written from its callers: the push channel
// service is not rebuilt.
package com.yahoo.onepush.notification.registration;

public interface IRegisterOperationListener {
    void onComplete(RegisterOperationContext operationContext, Registration registration);
}
