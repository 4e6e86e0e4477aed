package httpRequester.iWow.query;

import android.os.AsyncTask;

import httpRequester.iWow.IWowRequester;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

import midero.LogManager.aLog;

/**
 * One HTTP GET to the after-market data service off the UI thread, parsed from the response
 * stream by the subclass. A null result is reported as failure, anything else as success.
 */
abstract class IWowQuery<T> extends AsyncTask<URI, Void, T> {
	final int successMessageId;
	final int failureMessageId;
	final IWowRequester.OnIWowRequesterListener listener;

	IWowQuery(int succMsgId, int failMsgId, IWowRequester.OnIWowRequesterListener listener) {
		this.successMessageId = succMsgId;
		this.failureMessageId = failMsgId;
		this.listener = listener;
	}

	abstract T parse(InputStream stream);

	@Override
	protected T doInBackground(URI... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) params[0].toURL().openConnection();
			connection.setConnectTimeout(1500);
			InputStream stream = connection.getInputStream();
			if (isCancelled())
				return null;
			return parse(stream);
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
			listener.sendMBkMessage(failureMessageId, null);
		else
			listener.sendMBkMessage(successMessageId, result);
	}

	static <Q extends IWowQuery<?>> Q cancel(Q query) {
		if (query != null && !query.isCancelled() && query.getStatus().equals(Status.RUNNING))
			query.cancel(true);
		return query;
	}

	/**
	 * A pending or running last query is kept; otherwise the new one starts. A malformed URL
	 * reports failure at once and gives null.
	 */
	static <Q extends IWowQuery<?>> Q start(Q lastQuery, Q newQuery, String strUrl) {
		if (lastQuery != null && !lastQuery.isCancelled() && !lastQuery.getStatus().equals(Status.FINISHED))
			return lastQuery;
		try {
			newQuery.execute(new URI(strUrl));
			return newQuery;
		} catch (URISyntaxException e) {
			aLog.printException("RDLog:", e);
			newQuery.listener.sendMBkMessage(newQuery.failureMessageId, null);
			return null;
		}
	}
}
