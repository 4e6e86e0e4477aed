/*
 * Runs a bound service that takes opt-in, opt-out and cleanup commands from another app through
 * binder transactions. Each transaction first resolves the calling package with
 * findCallingPackage, which returns a package only when one of its signatures equals a fixed
 * string; otherwise the call is refused. Commands arrive in a Bundle, and the bucket writes,
 * deletions and cleanup run on a single-thread executor, in arrival order and off the binder
 * thread. onBind stores a Messenger taken from the binding intent, and sendMessage later uses it
 * to push string maps back to the caller.
 */
package com.yahoo.android.yconfig;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.mobile.client.share.logging.Log;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class OptInService extends Service {

    /**
     * Log tag used by every log call in this service and exposed through getTag.
     */
    private static String TAG = "OptInService";

    /**
     * Messenger used to send messages to the data debugger.
     */
    private Messenger messenger;

    /**
     * The same binder instance is returned to every bind that supplies an intent.
     */
    final Binder binder = new OptInBinder();

    private ExecutorService executor;

    public OptInService() {
        // A single worker thread runs queued tasks one at a time in submission order; onDestroy
        // shuts it down.
        executor = Executors.newSingleThreadExecutor();
    }

    class OptInBinder extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The caller is resolved on every transaction, not only at bind time, so each command
            // is checked against the uid of that binder call.
            String packageName = getCallingPackageOf(OptInService.this);
            if (Utils.isEmpty(packageName)) {
                // Returning false tells the binder framework the transaction was not handled, so
                // the parcel is never read.
                return false;
            }
            Bundle dataBundle = data.readBundle();
            String action = dataBundle.getString("_yconfigoptincommand");
            // With no command key, the call is handled as a legacy opt-in: the experiment and
            // bucket are persisted just as for "optin", and a log line asks for a newer debugger.
            if (Utils.isEmpty(action)) {
                final String exp = dataBundle.getString("_yconfigoptinexp");
                final String bucket = dataBundle.getString("_yconfigoptinbucket");
                try {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ConfigManagerImpl configManager =
                                (ConfigManagerImpl) ConfigManager.getInstance(OptInService.this.getApplicationContext());
                            IOUtils.persistBucketSelection(exp, bucket);
                        }
                    });
                } catch (RejectedExecutionException e) {
                    // Execute throws RejectedExecutionException once the executor has been shut
                    // down, for example after onDestroy. The command is then dropped, with only
                    // this log line.
                    Log.e(TAG, "Opt-in action rejected");
                }
                Log.e(TAG, "Please upgrade to the latest data debugger in dogfood");
                // Hands off to the base Binder, which answers the framework's own transaction
                // codes and returns false for any other code.
                return super.onTransact(code, data, reply, flags);
            }

            // A switch on a null String would throw, but a null or empty command has already been
            // handled above and returned.
            switch (action) {
                case "optin":
                    final String exp1 = dataBundle.getString("_yconfigoptinexp");
                    final String bucket1 = dataBundle.getString("_yconfigoptinbucket");
                    try {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ConfigManagerImpl configManager =
                                    (ConfigManagerImpl) ConfigManager.getInstance(OptInService.this.getApplicationContext());
                                IOUtils.persistBucketSelection(exp1, bucket1);
                            }
                        });
                    } catch (RejectedExecutionException e) {
                        Log.e(TAG, "Opt-in action rejected");
                    }

                    break;
                case "optout":
                    // Reads the same keys as "optin", but the queued task deletes the stored
                    // selection for that experiment and bucket.
                    final String exp = dataBundle.getString("_yconfigoptinexp");
                    final String bucket = dataBundle.getString("_yconfigoptinbucket");
                    try {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ConfigManagerImpl configManager =
                                    (ConfigManagerImpl) ConfigManager.getInstance(OptInService.this.getApplicationContext());
                                IOUtils.deleteBucketSelection(exp, bucket);
                            }
                        });
                    } catch (RejectedExecutionException e) {
                        Log.e(TAG, "Opt-in action rejected");
                    }

                    break;
                // Cleanup is queued on the executor, so it runs after opt-in or opt-out writes
                // already queued.
                case "cleanup":
                    try {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                runCleanup(OptInService.this);
                            }
                        });
                    } catch (RejectedExecutionException e) {
                        Log.e(TAG, "Cleanup action rejected");
                    }
                    break;
                // Unknown commands are ignored and reach the base handler below like the rest.
                default:
                    break;

            }

            // Nothing is written to reply; the caller gets whatever the base Binder returns for
            // this code.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * @param optInService opt in service object
     * @return executor
     */
    static ExecutorService getExecutor(OptInService optInService) {
        return optInService.executor;
    }

    /**
     * @param optInService opt in service object
     */
    static void runCleanup(OptInService optInService) {
        // Runs on the executor thread from the queued cleanup task, after any writes queued before
        // it.
        optInService.cleanUpOptIn();
    }

    /**
     * @param optInService opt in service object
     * @return string the name of the calling package
     */
    static String getCallingPackageOf(OptInService optInService) {
        return optInService.findCallingPackage();
    }

    static String getTag() {
        return TAG;
    }

    private void cleanUpOptIn() {
        // Removes the file stored under the optin etag first, then the bucket selection file.
        IOUtils.deleteFileByEtag("optin");
        IOUtils.deleteBucketSelectionFile();
        Log.e(TAG, "Opt in setup has been cleaned up");
    }

    private String findCallingPackage() {
        //Validating Signature
        int uid = Binder.getCallingUid();
        AccessControlContext context = AccessController.getContext();
        // A null access control context ends the lookup with no package.
        if (context == null) {
            return null;
        }

        PackageManager pManager = getBaseContext().getPackageManager();

        if (pManager != null) {
            // Several packages can share a uid, so each one is checked, and the first with a
            // matching signature is returned.
            String[] callingPackagesFoundByUid = pManager.getPackagesForUid(uid);
            if (callingPackagesFoundByUid != null && callingPackagesFoundByUid.length > 0) {
                for (int i = 0; i < callingPackagesFoundByUid.length; i++) {
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo =
                            pManager.getPackageInfo(callingPackagesFoundByUid[i], PackageManager.GET_SIGNATURES);
                    } catch (PackageManager.NameNotFoundException e) {
                        // A name that cannot be resolved is logged, and its packageInfo stays
                        // null, so that package is skipped.
                        Log.e(TAG, "Select action rejected");
                    }
                    if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                        for (int signIndex = 0; signIndex < packageInfo.signatures.length; signIndex++) {
                            // A fixed hex signature string compared with each signature's
                            // toCharsString form; any one matching signature of a package is
                            // enough.
                            String validAndroidSignature =
                                "30820333308202f102044b887daa300b06072a8648ce3804030500307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341301e170d3130303232373032303432365a170d3430303232363032303432365a307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341308201b83082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a03818500028181009927bea77680905b22a0da8806087c8bc97332bac16527d0d6aaafcce7d0425db9ef357ef2a85cba985636a98b4364a052130913b3859787b416d06b87a0dd3e0b65c74b67876687439ed444a1f1d95f1d0acc64d6ac6598d59abd5495452660c0b273bbb26d15e52dd14295b414d49160a91aebc3ca6242d660e8905b10ad1b300b06072a8648ce3804030500032f00302c0214346ed096f5206e9ba969235f426676f100cf7eaf02141c1d9e87cab2b668cb0c16e5cf3096f3459f9b3b";
                            if (validAndroidSignature.equals(packageInfo.signatures[signIndex].toCharsString())) {
                                return callingPackagesFoundByUid[i];
                            }

                        }
                    }

                }

            }
        }
        // Returns null when there is no package manager, no package for the uid, or no matching
        // signature; callers treat null as empty and reject.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent is ignored; START_STICKY asks the system to recreate the service if it
        // is killed while started.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null intent yields no binder, so that bind gets no interface to call.
        if (intent != null) {
            Bundle b = intent.getExtras();
            String packageName = findCallingPackage();
            if (!Utils.isEmpty(packageName) && b != null) {
                // The messenger is replaced only when the caller resolves to a matching package
                // and the intent has extras; otherwise any earlier messenger stays. A value under
                // MESSENGER that is not a Messenger throws ClassCastException.
                messenger = (Messenger) b.get("MESSENGER");
            }
            // The binder is returned even when the caller check failed, because each transaction
            // checks the caller again.
            return binder;
        }
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // After shutdown, tasks already queued still run, but any new execute call throws
        // RejectedExecutionException, which onTransact catches and logs.
        executor.shutdown();
        super.onDestroy();
    }

    public void sendMessage(Map<String, String> data) {
        if (data == null) {
            return;
        }
        // Each map entry is copied into a fresh Bundle set as obj; for example, {"a":"1"} becomes
        // a bundle with string a set to 1.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        msg.obj = bundle;
        try {
            // With no stored messenger, the message is built but not sent, and nothing reports it.
            if (messenger != null) {
                messenger.send(msg);
            }
        } catch (RemoteException e) {
            // The send can fail with RemoteException, for example when the receiving process has
            // died; the message is then dropped after this log.
            Log.e(TAG, "Can not send message to data debugger");
        }
    }
}
