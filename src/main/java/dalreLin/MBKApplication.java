package dalreLin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application base of the broker framework. It counts the started activities so that the
 * framework can tell whether the UI is in the foreground, and runs onStartTask whenever the UI
 * comes back to the foreground from the background.
 */
public abstract class MBKApplication extends Application {

    private static int startedActivityCount = 0;
    private static boolean wentToBackground = false;
    private static int changingConfigurationCount = 0;

    /**
     * True while at least one activity of the application is started.
     */
    public static boolean uiIsForeground() {
        return startedActivityCount > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (changingConfigurationCount > 0) {
                    changingConfigurationCount--;
                    return;
                }
                startedActivityCount++;
                if (startedActivityCount == 1 && wentToBackground) {
                    wentToBackground = false;
                    onStartTask(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity.isChangingConfigurations()) {
                    changingConfigurationCount++;
                    return;
                }
                if (startedActivityCount > 0) {
                    startedActivityCount--;
                }
                if (startedActivityCount == 0) {
                    wentToBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Runs when the UI returns to the foreground; the activity is the one being started.
     */
    protected void onStartTask(Activity activity) {
    }
}
