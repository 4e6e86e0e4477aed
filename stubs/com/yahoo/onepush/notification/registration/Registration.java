// Stand-in for the maker's absent library onepush, written from its callers: the push channel
// service is not rebuilt.
package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.NotificationType;

import java.util.Set;

public interface Registration {

    /** The callback (may be null) hears when the tags are stored. */
    void setTags(Set<String> tags, IRegisterOperationListener callback);

    String getCometChannel();

    String getUserId();

    NotificationType getNotificationType();
}
