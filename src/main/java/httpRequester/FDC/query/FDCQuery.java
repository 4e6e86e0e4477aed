package httpRequester.FDC.query;

import android.os.AsyncTask;

import httpRequester.FDC.FDCRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

import midero.LogManager.aLog;

/**
 * One HTTP GET to the FDC data service off the UI thread. The body is parsed by the subclass; a
 * null result is reported with the failure message, anything else with the success message.
 */
abstract class FDCQuery<T> extends AsyncTask<URI, Void, T> {
    final int successMessage;
    final int failureMessage;
    final Object failureData;
    final FDCRequester.OnFDCRequesterListener listener;

    FDCQuery(int successMessage, int failureMessage, Object failureData, FDCRequester.OnFDCRequesterListener listener) {
        this.successMessage = successMessage;
        this.failureMessage = failureMessage;
        this.failureData = failureData;
        this.listener = listener;
    }

    abstract T parse(String body);

    @Override
    protected T doInBackground(URI... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) params[0].toURL().openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) > 0) {
                body.write(buffer, 0, read);
            }
            input.close();
            if (isCancelled())
                return null;
            return parse(body.toString("UTF-8"));
        } catch (IOException | RuntimeException e) {
            aLog.printException("RDLog:", e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        if (isCancelled() || listener == null)
            return;
        if (result == null)
            listener.sendMBkMessage(failureMessage, failureData);
        else
            listener.sendMBkMessage(successMessage, result);
    }

    /**
     * Cancels a running query; the same reference is returned so that a later execute starts a
     * new one.
     */
    static <Q extends FDCQuery<?>> Q cancel(Q query) {
        if (query != null && !query.isCancelled() && query.getStatus().equals(Status.RUNNING))
            query.cancel(true);
        return query;
    }

    /**
     * A pending or running last query is kept and the new request dropped; otherwise the new
     * query starts. A malformed URL reports failure at once and gives null.
     */
    static <Q extends FDCQuery<?>> Q start(Q lastQuery, Q newQuery, String url) {
        if (lastQuery != null && !lastQuery.isCancelled() && !lastQuery.getStatus().equals(Status.FINISHED))
            return lastQuery;
        try {
            newQuery.execute(new URI(url));
            return newQuery;
        } catch (URISyntaxException e) {
            aLog.printException("RDLog:", e);
            newQuery.listener.sendMBkMessage(newQuery.failureMessage, newQuery.failureData);
            return null;
        }
    }
}
