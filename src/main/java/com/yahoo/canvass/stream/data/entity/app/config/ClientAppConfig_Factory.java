/*
 * Provides ClientAppConfig objects through a single factory held by InstanceHolder, which class
 * initialization creates once, on the first call to create(). get() forwards to newInstance() and
 * so constructs a new config every time. The factory keeps no instance, and the Singleton scope in
 * @ScopeMetadata is applied outside it.
 */
package com.yahoo.canvass.stream.data.entity.app.config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ClientAppConfig_Factory implements Factory<ClientAppConfig> {

    @Override
    public ClientAppConfig get() {
        return newInstance();
    }

    public static ClientAppConfig_Factory create() {
        return InstanceHolder.getInstance();
    }

    public static ClientAppConfig newInstance() {
        return new ClientAppConfig();
    }

    private static final class InstanceHolder {
        private static final ClientAppConfig_Factory INSTANCE = new ClientAppConfig_Factory();

        static ClientAppConfig_Factory getInstance() {
            return INSTANCE;
        }
    }

}
