/*
 * Fetches US stock quotes over HTTP on a background thread and reports them through a listener.
 * doInBackground sends a GET to the given URI and passes the response body to USStockParser.
 * onPostExecute runs on the UI thread and sends the success message id with the Vector, or the
 * failure id with null. The static executeQuery and cancelQuery helpers take the caller's current
 * task and return the task to keep, so the caller stores the result back into its own field.
 */
package httpRequester.iWow.query;

import android.os.AsyncTask;

import httpRequester.iWow.IWowRequester;
import httpRequester.iWow.decode.USStockParser;
import httpRequester.iWow.item.USStockItem;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import midero.LogManager.aLog;

public class USStockQuery extends AsyncTask<URI, Void, Vector<USStockItem>> {

    //Msg
	private int successMessageId;
	private int failureMessageId;
	private IWowRequester.OnIWowRequesterListener listener = null;

	@Override
	protected Vector<USStockItem> doInBackground(URI... params) {

		// Only the first URI is used.
		URI uri = params[0];

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();

		try {
			httpGet.setURI(uri);
			// Allows 1500 ms to open the connection; this sets the connect timeout only.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1500);
			HttpResponse response = httpClient.execute(httpGet);

			// Returns before parsing if the task was cancelled during the request. AsyncTask calls
			// onCancelled instead of onPostExecute for a cancelled task.
			if (isCancelled())
				return null;

			HttpEntity entity = response.getEntity();
			// parseData never returns null, so any response that gets this far, even an unparsable
			// one, is reported as success with a possibly empty Vector.
			return USStockParser.parseData(entity.getContent());

		} catch (ClientProtocolException e) {
			aLog.printException("RDLog:", e);
		} catch (IOException e) {
			aLog.printException("RDLog:", e);
		} finally {
			// The return expression is evaluated first, so the body is fully parsed before the
			// connection manager shuts down.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only after a logged exception; null makes onPostExecute send the failure id.
		return null;
	}

	@Override
	protected void onPostExecute(Vector<USStockItem> result) {
		super.onPostExecute(result);

		// Also covers a cancel that arrives after doInBackground returns, so a cancelled task
		// never notifies the listener.
		if (isCancelled())
			return;
		if (listener == null)
			return;

		if (result == null) {
			listener.sendMBkMessage(failureMessageId, null);
		} else {
			listener.sendMBkMessage(successMessageId, result);
		}
	}

	public USStockQuery(int succMsgId, int failMsgId, IWowRequester.OnIWowRequesterListener listener) {
		this.successMessageId = succMsgId;
		this.failureMessageId = failMsgId;
		this.listener = listener;
	}

	/**
	 * Cancels, with interruption, only a task that is running and not already cancelled. A pending
	 * or finished task is returned unchanged, and the same reference is always returned.
	 */
	public static USStockQuery cancelQuery(USStockQuery query) {

		if (query != null && !query.isCancelled() && query.getStatus().equals(AsyncTask.Status.RUNNING))
			query.cancel(true);

		return query;
	}

	/* 查詢請求 */
	public static USStockQuery executeQuery(USStockQuery query, String strUrl, int succMsgId, int failMsgId, IWowRequester.OnIWowRequesterListener listener) {
		// Starts a new task only when none exists or the previous one was cancelled or finished.
		// While a task is pending or running, the call does nothing and returns the existing task,
		// so the new URL and message ids are dropped.
		try {
			if (query == null) {
				query = new USStockQuery(succMsgId, failMsgId, listener);
				query.execute(new URI(strUrl));

			} else if (query.isCancelled() || query.getStatus().equals(AsyncTask.Status.FINISHED)) {
				query = new USStockQuery(succMsgId, failMsgId, listener);
				query.execute(new URI(strUrl));
			}

		} catch (URISyntaxException e) {
			aLog.printException("RDLog:", e);
			// The task built before the URI failed is never executed. Returning null discards it,
			// and the failure id is sent right away on the calling thread.
			query = null;
			listener.sendMBkMessage(failMsgId, null);
		}
		return query;
	}
}
