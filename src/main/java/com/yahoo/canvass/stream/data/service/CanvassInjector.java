package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.api.Canvass;
import com.yahoo.canvass.stream.ui.DaggerStreamComponent;
import com.yahoo.canvass.stream.ui.StreamComponent;
import com.yahoo.canvass.stream.ui.StreamModule;
import com.yahoo.canvass.userprofile.inject.UserProfileModule;
import com.yahoo.canvass.utility.inject.UtilityModule;

/**
 * A class to create Dagger injector component.
 */
public class CanvassInjector {
    /**
     * This stays null until the config overload has run once, and the no-argument getter returns
     * it as is.
     */
    private static StreamComponent streamComponent;

    /**
     * Gets the instance of {@link StreamComponent}.
     *
     * @return The {@link StreamComponent}.
     */
    public static StreamComponent getDaggerStreamComponent() {
        return streamComponent;
    }

    /**
     * Builds a new {@link StreamComponent} and stores it as the current instance.
     *
     * @param config {@link Canvass.Config} to be used for creating instance of {@link StreamComponent}.
     * @return The {@link StreamComponent}.
     */
    public static synchronized StreamComponent getDaggerStreamComponent(Canvass.Config config) {
        // Every call builds a fresh component and replaces the stored one. Components returned
        // earlier keep their own separate graph.
        return streamComponent = DaggerStreamComponent.builder()
                .streamModule(new StreamModule(config.getContext()))
                .serviceModule(new ServiceModule(config))
                .utilityModule(new UtilityModule())
                .userProfileModule(new UserProfileModule())
                .build();
    }
}
