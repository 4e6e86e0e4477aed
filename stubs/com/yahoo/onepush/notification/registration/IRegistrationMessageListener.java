// Stand-in for the maker's absent library onepush, written from its callers: the push channel
// service is not rebuilt.
package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.NotificationType;

import org.json.JSONObject;

public interface IRegistrationMessageListener {

    void onMessage(String userId, NotificationType type, JSONObject message);

    void onInvalidCredential(Registration registration);
}
