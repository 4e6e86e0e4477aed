package renvaTra;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

import com.yahoo.mobile.client.android.twstock.BackendTestSupport;

import renvaTra.serviceInterface.OnMBkServiceInterface;
import renvaTra.serviceListener.OnMBkServiceListener;

/**
 * For tests of the legacy screens whose data comes from the quote service: the application's start
 * runs the quote server stand-in and binds MBkService; a test binds it as a screen does.
 */
public final class QuoteServiceTestSupport {

    private QuoteServiceTestSupport() {
    }

    /** The application's bound MBkService, with the listener registered as a screen registers it. */
    public static OnMBkServiceInterface quoteService(OnMBkServiceListener listener) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AtomicReference<IBinder> bound = new AtomicReference<>();
        application.bindService(new Intent().setComponent(new ComponentName(application, MBkService.class)), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound.set(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        return ((MBkServiceBinder) await(bound::get)).registerMBkServiceListener(listener);
    }

    /** A listener of the given type that hands each call's method name and arguments to calls. */
    @SuppressWarnings("unchecked")
    public static <T> T listener(Class<T> type, BiConsumer<String, Object[]> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (self, method, args) -> {
                    calls.accept(method.getName(), args);
                    return method.getName().equals("hashCode") ? 1 : method.getName().equals("equals") ? self == args[0] : null;
                });
    }

    /**
     * Runs the main looper (BackendTestSupport.awaitValue, which also lets pagers lay out their pages)
     * until value gives a result (the service answers on its own threads).
     */
    public static <T> T await(Callable<T> value) throws Exception {
        return BackendTestSupport.INSTANCE.awaitValue(() -> {
            try {
                return value.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The first shown list in the view tree for which holds is true, or null. */
    public static ListView listShowing(View view, Predicate<ListView> holds) {
        if (view instanceof ListView && view.isShown() && holds.test((ListView) view)) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listShowing(((ViewGroup) view).getChildAt(i), holds);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
