/*
 * Turns a behavior config string into a PlayerViewBehavior for a PlayerView. An empty config gives
 * a DefaultPlayerViewBehavior. Otherwise resolveClassName expands the name, the class is loaded
 * through the context's class loader, and its (PlayerView, AttributeSet) constructor is found,
 * cached per thread and invoked.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.ui.widget.DefaultPlayerViewBehavior;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

@InternalApi
class PlayerViewBehaviorLoader {
    /**
     * Package of PlayerView, or null when getPackage() returns null; used to qualify bare class
     * names.
     */
    static final String basePackage;
    /**
     * getConstructor only finds a public constructor with exactly these parameter types, in this
     * order.
     */
    static final Class<?>[] constructorArgTypes = new Class[] {PlayerView.class, AttributeSet.class};
    /**
     * Each thread lazily builds its own map from resolved class name to constructor, so lookups
     * need no locking.
     */
    static final ThreadLocal<Map<String, Constructor<PlayerViewBehavior>>> behaviorCache =
            new ThreadLocal<>();

    static {
        Package pkg = PlayerView.class.getPackage();
        basePackage = pkg != null ? pkg.getName() : null;
    }

    static PlayerViewBehavior createBehavior(Context context, AttributeSet attrs, String behaviorConfig, PlayerView playerView) {
        if (TextUtils.isEmpty(behaviorConfig)) {
            return new DefaultPlayerViewBehavior(playerView, attrs);
        }
        String behaviorFullPath = resolveClassName(context, behaviorConfig);
        try {
            Map<String, Constructor<PlayerViewBehavior>> cache = behaviorCache.get();
            if (cache == null) {
                cache = new HashMap<>();
                behaviorCache.set(cache);
            }
            Constructor<PlayerViewBehavior> constructor = cache.get(behaviorFullPath);
            if (constructor == null) {
                // behavior not in cache. Try to get it from the ClassLoader
                @SuppressWarnings("unchecked")
                Class<PlayerViewBehavior> playerViewBehaviorClass = (Class<PlayerViewBehavior>)Class
                        .forName(behaviorFullPath, true, context.getClassLoader());
                // A class without this public constructor fails here with NoSuchMethodException.
                constructor = playerViewBehaviorClass.getConstructor(constructorArgTypes);
                constructor.setAccessible(true);
                cache.put(behaviorFullPath, constructor);
            }
            return constructor.newInstance(playerView, attrs);
        } catch (Exception e) {
            // Any failure in loading, lookup or construction reaches the caller as an unchecked
            // exception naming the resolved class.
            throw new RuntimeException("Could not instantiate PlayerViewBehavior subclass " + behaviorFullPath, e);
        }
    }

    /**
     * Examples: ".MyBehavior" becomes the app package plus ".MyBehavior"; "a.b.MyBehavior" is
     * kept; "MyBehavior" becomes basePackage + ".MyBehavior".
     */
    private static String resolveClassName(Context context, @NonNull String behavior) {
        if (behavior.startsWith(".")) {
            return context.getPackageName() + behavior;
        } else if (behavior.indexOf('.') >= 0) {
            // fully qualified class name
            return behavior;
        } else if (!TextUtils.isEmpty(basePackage)) {
            // attempt to apply the package of PlayerView
            return basePackage + '.' + behavior;
        }
        // Reached only when basePackage is null or empty, leaving a bare name.
        return behavior;
    }
}
