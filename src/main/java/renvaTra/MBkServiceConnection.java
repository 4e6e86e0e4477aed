/*
 * Binds to the in-process MBkService and passes its interface to a caller's callback. The caller
 * builds the object with a service listener and a connection listener, then calls bindMBkService.
 * When the binder arrives, the service listener is registered on it, and the returned interface
 * goes to onMBkServiceConnected. unbindMBkService undoes both steps. Starting and stopping the
 * service are separate from binding.
 */
package renvaTra;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import renvaTra.serviceInterface.OnMBkHttpServiceInterface;
import renvaTra.serviceInterface.OnMBkQuoteServiceInterface;
import renvaTra.serviceInterface.OnMBkServiceInterface;
import renvaTra.serviceListener.OnMBkServiceListener;

public class MBkServiceConnection {
    /**
     * Callback that receives the service interface once binding completes, and is told again
     * before it is dropped.
     */
    public interface OnMBkServiceConnectionListener {
        void onMBkServiceConnected(OnMBkQuoteServiceInterface quoteInterface, OnMBkHttpServiceInterface httpInterface);
        void onMBkServiceDisconnected();
    }

    /**
     * Holds what bindService returned, so unbindService is only called for a connection the system
     * accepted.
     */
    private boolean bound = false;
    /**
     * Not null only between onServiceConnected and unbindMBkService, so it marks a live
     * connection.
     */
    private MBkServiceBinder binder;
    private OnMBkServiceInterface serviceInterface;
    private OnMBkServiceListener serviceListener;
    private OnMBkServiceConnectionListener connectionListener;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast works only when MBkService runs in the same process and returns an
            // MBkServiceBinder; otherwise it throws ClassCastException.
            binder = (MBkServiceBinder) service;
            // The same object goes in both callback arguments, so its type must serve as both the
            // quote and the HTTP interface.
            serviceInterface = binder.registerMBkServiceListener(serviceListener);
            connectionListener.onMBkServiceConnected(serviceInterface, serviceInterface);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    public MBkServiceConnection(OnMBkServiceListener listener, OnMBkServiceConnectionListener connListener) {
        serviceListener = listener;
        connectionListener = connListener;
    }

    public void bindMBkService(Context context) {
        Intent intent = new Intent(context, MBkService.class);
        // With BIND_AUTO_CREATE the service is created if it is not running; a false result means
        // onServiceConnected will not come.
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void rebindMBkService(Context context) {
        // Unbinding first unregisters the listener and releases the old connection before a new
        // one is made.
        unbindMBkService(context);
        bindMBkService(context);
    }

    public void startMBkService(Context context) {
        Intent intent = new Intent(context, MBkService.class);
        // A started service keeps running after unbinding until stopMBkService is called.
        context.startService(intent);
    }

    public void stopMBkService(Context context) {
        Intent intent = new Intent(context, MBkService.class);
        context.stopService(intent);
    }

    public void unbindMBkService(Context context) {
        // Skips the callback and unregistering if the service never connected, so calling this
        // twice does nothing the second time.
        if(binder != null) {
            connectionListener.onMBkServiceDisconnected();
            binder.unregisterMBkServiceListener(serviceListener);

            serviceInterface = null;
            binder = null;
        }

        if (bound) {
            // Unbind from the service
            context.unbindService(serviceConnection);
            bound = false;
        }
    }
}
