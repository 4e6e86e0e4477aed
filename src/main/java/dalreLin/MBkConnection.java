/*
 * Sits between an activity and MBkServiceConnection: it forwards start, stop, bind and unbind
 * requests using the last context it was given, counts starts, and keeps a list of views. On
 * connect it passes the interfaces to the listener, signals it, then resumes each view. On
 * disconnect the order is reversed: views pause first, then the listener is signalled, then the
 * interfaces are cleared.
 */
package dalreLin;

import android.content.Context;

import java.util.ArrayList;

import renvaTra.MBkServiceConnection;
import renvaTra.serviceInterface.OnMBkHttpServiceInterface;
import renvaTra.serviceInterface.OnMBkQuoteServiceInterface;
import renvaTra.serviceListener.OnMBkServiceListener;

import midero.LogManager.aLog;

public class MBkConnection implements MBkServiceConnection.OnMBkServiceConnectionListener {
    /**
     * On connect, setOnMBkServiceInterface is called before onMBkAllServiceConnected. On
     * disconnect it is called after onMBkAllServiceDisconnected, with nulls.
     */
    public interface OnMBkConnectionListener {
        void onMBkAllServiceConnected();

        void onMBkAllServiceDisconnected();

        void setOnMBkServiceInterface(OnMBkQuoteServiceInterface quoteInterface, OnMBkHttpServiceInterface httpInterface);
    }

    private MBkServiceConnection serviceConnection;
    private OnMBkConnectionListener listener;

    /**
     * Set by bindMBkService and startMBkService. Stop, unbind and rebind reuse it, so one of those
     * two must have run first.
     */
    protected Context m_context;
    /**
     * Holds each view at most once, because registerMBkView checks for duplicates.
     */
    protected ArrayList<MBkView> m_listMBkView = new ArrayList<MBkView>();
    /**
     * Goes up by one per startMBkService call and changes otherwise only through vSetServiceCount.
     */
    protected int m_iServiceCount = 0;

    public MBkConnection(OnMBkServiceListener serviceListener, OnMBkConnectionListener listener) {
        this.listener = listener;
        // The service listener goes straight to MBkServiceConnection. This object only hears
        // connect and disconnect.
        serviceConnection = new MBkServiceConnection(serviceListener, this);
    }

    public void bindMBkService(Context context) {
        m_context = context;

        serviceConnection.bindMBkService(m_context);
    }

    public int iGetServiceCount() {
        return m_iServiceCount;
    }

    @Override
    public void onMBkServiceConnected(OnMBkQuoteServiceInterface quoteInterface, OnMBkHttpServiceInterface httpInterface) {
        listener.setOnMBkServiceInterface(quoteInterface, httpInterface);

        listener.onMBkAllServiceConnected();

        for (MBkView mbkView : m_listMBkView) {
            mbkView.uiOnResume();
        }
    }

    @Override
    public void onMBkServiceDisconnected() {
        for (MBkView mbkView : m_listMBkView) {
            mbkView.uiOnPause();
        }

        listener.onMBkAllServiceDisconnected();
        listener.setOnMBkServiceInterface(null, null);

    }

    public void rebindMBkService() {
        unbindMBkService();
        // Unbind comes before bind so the old binding is released before the new one is requested.
        bindMBkService(m_context);

        for (MBkView mbkView : m_listMBkView) {
            mbkView.uiRebindMBkService();
        }
    }

    public void registerMBkView(MBkView view) {
        if (true == m_listMBkView.contains(view))
            return;

        m_listMBkView.add(view);
    }

    public void startMBkService(Context context) {
        m_context = context;
        serviceConnection.startMBkService(m_context);

        // Counted after the start request is handed on, whatever the service then does.
        m_iServiceCount++;

    }

    public void stopMBkService() {
        aLog.i("RDLOG", "====================== Quote Service stop ======================");
        serviceConnection.stopMBkService(m_context);
    }

    public void unbindMBkService() {
        serviceConnection.unbindMBkService(m_context);
    }

    public void unregisterMBkView(MBkView view) {
        if (!m_listMBkView.contains(view))
            return;

        m_listMBkView.remove(view);
    }

    public void vSetServiceCount(int iCount) {
        m_iServiceCount = iCount;
    }

}
