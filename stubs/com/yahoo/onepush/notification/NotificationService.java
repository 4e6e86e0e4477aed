// Stand-in for the maker's absent library onepush, written from its callers: the push channel
// service is not rebuilt. Registrations reach no server, so no registration completes and no
// message arrives.
package com.yahoo.onepush.notification;

import com.yahoo.onepush.notification.registration.IRegisterOperationListener;
import com.yahoo.onepush.notification.registration.IRegistrationMessageListener;
import com.yahoo.onepush.notification.registration.Registration;
import com.yahoo.onepush.notification.registration.credential.ICookiesExpired;
import com.yahoo.onepush.notification.registration.credential.YahooGUIDCredential;

import java.util.HashMap;
import java.util.Map;

public final class NotificationService {

    private static final Map<String, NotificationService> instances = new HashMap<>();

    private NotificationService() {
    }

    public static synchronized NotificationService getInstance(String producerId, String producerKey) {
        String key = producerId + "/" + producerKey;
        NotificationService service = instances.get(key);
        if (service == null) {
            service = new NotificationService();
            instances.put(key, service);
        }
        return service;
    }

    public void register(YahooGUIDCredential credential, NotificationType type, IRegisterOperationListener listener,
            ICookiesExpired cookiesExpired, boolean useNewEndpoint) {
    }

    public void listenToRegistration(Registration registration, IRegistrationMessageListener listener) {
    }
}
