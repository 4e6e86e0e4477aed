package jalnorel.Main;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.IBinder;
import android.service.media.MediaBrowserService;

import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;

import com.valsatec.android.podcast.service.media.server.PodcastService;

import backend.BackendServer;

import canvassapi.CanvassApiServer;

import commentsserver.CommentsServer;

import mboxserver.MboxServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import podcastgateway.PodcastGatewayServer;
import privacyserver.PrivacyServer;
import quoteserver.QuoteServer;
import renvaTra.MBkService;

import java.lang.reflect.Field;

/**
 * The manifest's application as Robolectric, the app's host here, runs it (named in
 * robolectric.properties): JalnoRelApplication itself, plus what a device's system does for it and
 * Robolectric does not. Binding the manifest's bound services (the legacy quote service that the
 * screens bind, the podcast media browser service that the floating player connects to) hands the
 * clients those services' binders; the manifest's start-up provider sets WorkManager up. Unless a run
 * has set them, the settings of the servers the app reaches (twstock.backend, twstock.mbox,
 * twstock.quote, twstock.podcast, twstock.canvass, twstock.comments, twstock.privacy) name the
 * stand-ins on this machine: the app's clients keep the first address they are given for the whole
 * run. The device's network has internet (Robolectric's has a transport and no
 * NET_CAPABILITY_INTERNET), and its media session service routes controllers to their sessions
 * (MediaSessionRouting, whose shadows robolectric.properties names beside this application), and a
 * TextureView gets its texture and shows the frames drawn on it (TextureViewLayer, named there too). The device's Google Play services
 * registration service, which the push token comes from, is installed (PlayServicesRegistration).
 * The app's process bears its package's name, as a device's package manager gives it.
 * Endless Compose animations stand still (StillInfiniteAnimations), since Robolectric runs their
 * frames without end, and Compose's dispatcher, one for the JVM, starts each test afresh
 * (FreshUiDispatcher).
 */
public class TestJalnoRelApplication extends JalnoRelApplication {
    /**
     * The legacy quote service of the application before: Robolectric makes a new application for each
     * test, all in one process, where a device's process ends with its application. That service's quote
     * thread would go on taking the answers of the process's one quote connection (aBkApi) and hand them
     * to the screens of the test before, so that thread is ended, as the process's end ends it, before this
     * application starts.
     */
    private static MBkService quoteService;

    @Override
    public void onCreate() {
        if (quoteService != null) {
            stopQuoteThread(quoteService);
        }
        // A device's package manager names the app's process after its package; Robolectric leaves it unset
        // once the manifest has application meta-data, and WorkManager then takes this for a secondary process.
        if (getApplicationInfo().processName == null) {
            getApplicationInfo().processName = getPackageName();
        }
        if (System.getProperty("twstock.backend") == null) {
            BackendServer.INSTANCE.start();
        }
        if (System.getProperty("twstock.quote") == null) {
            System.setProperty("twstock.quote", QuoteServer.start());
        }
        if (System.getProperty("twstock.mbox") == null) {
            System.setProperty("twstock.mbox", MboxServer.start());
        }
        if (System.getProperty("twstock.podcast") == null) {
            System.setProperty("twstock.podcast", PodcastGatewayServer.INSTANCE.start());
        }
        if (System.getProperty("twstock.canvass") == null) {
            CanvassApiServer.INSTANCE.start();
        }
        if (System.getProperty("twstock.comments") == null) {
            CommentsServer.INSTANCE.start();
        }
        if (System.getProperty(PrivacyServer.PROPERTY) == null) {
            PrivacyServer.INSTANCE.start();
        }
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities);
        PlayServicesRegistration.install(this);
        PlayStoreBilling.install(this);
        super.onCreate();
        StillInfiniteAnimations.INSTANCE.install();
        FreshUiDispatcher.INSTANCE.restart();
        // The manifest's start-up provider, which a device creates as the app starts: it sets WorkManager up.
        if (!WorkManager.isInitialized()) {
            Robolectric.setupContentProvider(InitializationProvider.class);
        }
        quoteService = bind(MBkService.class, new Intent());
        bind(PodcastService.class, new Intent(MediaBrowserService.SERVICE_INTERFACE));
    }

    /**
     * Ends the quote thread of that service and waits for it. The process's quote connection stays open
     * (it is static, and the new service takes it over); the service's own stop would close it.
     */
    private static void stopQuoteThread(MBkService service) {
        try {
            Field field = MBkService.class.getDeclaredField("quoteThread");
            field.setAccessible(true);
            Thread thread = (Thread) field.get(service);
            if (thread != null) {
                thread.interrupt();
                thread.join(10_000);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs the device's package that {@code packageInfo} names (Play services, the Play Store). */
    static void installPackage(Application application, PackageInfo packageInfo) {
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageInfo.packageName;
        Shadows.shadowOf(application.getPackageManager()).installPackage(packageInfo);
    }

    /** Adds a service {@code component} of an installed package: its filter takes the intent's action, and binding the intent gives {@code binder}. */
    static void addService(Application application, ComponentName component, Intent intent, IBinder binder) {
        ShadowPackageManager packageManager = Shadows.shadowOf(application.getPackageManager());
        packageManager.addServiceIfNotPresent(component);
        packageManager.addIntentFilterForService(component, new IntentFilter(intent.getAction()));
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
    }

    private <T extends Service> T bind(Class<T> serviceClass, Intent intent) {
        intent.setComponent(new ComponentName(this, serviceClass));
        T service = Robolectric.buildService(serviceClass, intent).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
        return service;
    }
}
