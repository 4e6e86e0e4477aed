/*
 * Stand-in for the remote-config SDK's value key (the maker's library is absent), written from its
 * callers: a domain (the app's package name or an SDK's) and a key in it.
 */
package com.yahoo.android.yconfig.internal;

public class PropertyKey {

    private final String domain;
    private final String key;

    public PropertyKey(String domain, String key) {
        this.domain = domain;
        this.key = key;
    }

    public String getDomain() {
        return domain;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PropertyKey)) {
            return false;
        }
        PropertyKey that = (PropertyKey) other;
        return domain.equals(that.domain) && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return 31 * domain.hashCode() + key.hashCode();
    }
}
