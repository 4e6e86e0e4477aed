package httpRequester;

import java.io.IOException;

import oauth.signpost.exception.OAuthException;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;

/**
 * Asynchronous HTTP calls on one shared OkHttp client: a JSON POST, and a GET signed by an OAuth
 * consumer. The callback runs on OkHttp's thread.
 */
public class ImHttpRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void okPostDataByJSON(String url, String json, Callback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Returns false, and starts nothing, when the URL is invalid or the request cannot be signed.
     */
    public static boolean okGetDataWithOAuth(String url, OkHttpOAuthConsumer consumer, Callback callback) {
        try {
            Request request = (Request) consumer.sign(new Request.Builder().url(url).build()).unwrap();
            client.newCall(request).enqueue(callback);
            return true;
        } catch (OAuthException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The body as a JSON object, or null when it is missing or not a JSON object.
     */
    public JSONObject ResponseToJSONObject(Response response) throws IOException {
        if (response.body() == null)
            return null;
        try {
            return new JSONObject(response.body().string());
        } catch (JSONException e) {
            return null;
        }
    }
}
