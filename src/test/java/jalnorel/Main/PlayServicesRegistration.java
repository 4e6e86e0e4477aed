package jalnorel.Main;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's Google Play services registration service (a device is not rebuilt):
 * the package com.google.android.gms installed with a version that Firebase's messaging client
 * talks to over a bound Messenger, and its c2dm REGISTER service. A token request (a Message whose
 * Bundle carries the request under "data") is answered with a registration id that the service
 * generates at random for the request's installation id and sender, and keeps for later requests.
 * Its advertising id service (AdIdService, bound by the ads identifier library) answers one id made
 * at random, with ad tracking not limited.
 */
public class PlayServicesRegistration extends Service {
    static final String PACKAGE = "com.google.android.gms";
    static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
    static final String AD_ID = "com.google.android.gms.ads.identifier.service.START";
    /** The messaging client uses the bound Messenger from Play services 12.0 on. */
    private static final int VERSION = 12_000_000;
    private static final String TAG = "PlayServicesRegistration";

    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HandlerThread thread;

    /** Installs the package and its service on the device that the application runs on. */
    static void install(Application application) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        packageInfo.setLongVersionCode(VERSION);
        packageInfo.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
        packageInfo.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        TestJalnoRelApplication.installPackage(application, packageInfo);
        Intent intent = new Intent(REGISTER).setPackage(PACKAGE);
        Service service = Robolectric.buildService(PlayServicesRegistration.class, intent).create().get();
        TestJalnoRelApplication.addService(application, new ComponentName(PACKAGE, PlayServicesRegistration.class.getName()),
                intent, service.onBind(intent));
        TestJalnoRelApplication.addService(application, new ComponentName(PACKAGE, AdIdService.class.getName()),
                new Intent(AD_ID).setPackage(PACKAGE), new AdIdService());
    }

    /** The advertising id service: 1 gives the id, 2 and 6 whether ad tracking is limited (it is not). */
    static class AdIdService extends Binder {
        private final String id = UUID.randomUUID().toString();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1 && code != 2 && code != 6) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            reply.writeNoException();
            if (code == 1) {
                reply.writeString(id);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread(TAG);
        thread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Messenger(new Handler(thread.getLooper(), this::answer)).getBinder();
    }

    private boolean answer(Message request) {
        Bundle envelope = request.getData();
        Bundle data = envelope.getBundle("data");
        Bundle result = new Bundle();
        result.putString("registration_id", token(data.getString("appid") + "|" + data.getString("sender")));
        Bundle answer = new Bundle();
        answer.putBundle("data", result);
        Message reply = Message.obtain();
        reply.what = request.what;
        reply.arg1 = request.arg1;
        reply.setData(answer);
        try {
            request.replyTo.send(reply);
        } catch (RemoteException e) {
            Log.w(TAG, "the requester has gone", e);
        }
        return true;
    }

    private synchronized String token(String registration) {
        String token = tokens.get(registration);
        if (token == null) {
            byte[] bytes = new byte[96];
            random.nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            tokens.put(registration, token);
        }
        return token;
    }
}
