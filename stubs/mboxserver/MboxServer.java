/*
 * Stand-in for the inbox service (the message box API that com/yahoo/mobile/client/android/mbox
 * calls through NoldorService), which cannot be had. It holds the messages of each category with
 * their tags and creation times, and for each user (the Cookie header) the seen timestamp of each
 * category and the status of each message; it answers the message pages, the unseen count, the
 * status update and the seen update from that state. Each message carries the push payload it was
 * sent with (data.gcm.data: title, body and the app link that opens it), which the inbox opens on a
 * tap. start() gives the base URL for the
 * twstock.mbox setting.
 */
package mboxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MboxServer {

    /** One message of a category; createdAt in milliseconds; deeplink the app link its payload names. */
    static final class Message {
        final String id, category, tag, title, description, deeplink;
        final long createdAt;

        Message(String id, String category, String tag, long createdAt, String title, String description, String deeplink) {
            this.id = id;
            this.category = category;
            this.tag = tag;
            this.createdAt = createdAt;
            this.title = title;
            this.description = description;
            this.deeplink = deeplink;
        }
    }

    private static HttpServer server;
    private static final List<Message> messages = new ArrayList<>();
    private static final Map<String, Long> seen = new HashMap<>();       // user|category -> timestamp
    private static final Map<String, String> statuses = new HashMap<>(); // user|message id -> status

    /** Adds a message to a category ("appId:category"), newest last. */
    public static synchronized void post(String id, String category, String tag, long createdAt, String title, String description, String deeplink) {
        messages.add(new Message(id, category, tag, createdAt, title, description, deeplink));
    }

    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            long now = System.currentTimeMillis();
            String stockApp = "publishhistory.twstock:twstock_subscribe";
            post("m1", stockApp, "broadcast", now - 3 * 3600_000L, "Market open", "The market opens at 09:00.", "ytwstock://quote/%5ETWII");
            post("m2", stockApp, "portfolio_r12n", now - 2 * 3600_000L, "Portfolio news", "News on a stock you follow.", "ytwstock://news/portfolio");
            post("m3", stockApp, "broadcast", now - 3600_000L, "Market close", "The market closed higher.", "ytwstock://quote/%5ETWII");
            server.createContext("/v1/messages", MboxServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        messages.clear();
        seen.clear();
        statuses.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String user = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        List<String> categories = list(query.get("categories"));
        List<String> tags = list(query.get("tags"));
        String answer;
        synchronized (MboxServer.class) {
            if (path.equals("/v1/messages") && exchange.getRequestMethod().equals("GET")) {
                answer = page(user, categories, tags, Integer.parseInt(query.getOrDefault("limit", "20")), query.get("next"));
            } else if (path.equals("/v1/messages/unseen/count")) {
                long count = 0;
                for (Message message : select(categories, tags)) {
                    if (message.createdAt > seen.getOrDefault(user + "|" + message.category, 0L)) {
                        count++;
                    }
                }
                answer = "{\"resultsTotal\":" + count + "}";
            } else if (path.equals("/v1/messages/seen")) {
                long timestamp = Long.parseLong(field(body, "timestamp"));
                for (String category : categories) {
                    seen.merge(user + "|" + category, timestamp, Math::max);
                }
                answer = null;
            } else if (path.endsWith("/status")) {
                String id = path.substring("/v1/messages/".length(), path.length() - "/status".length());
                statuses.put(user + "|" + id, field(body, "status"));
                answer = null;
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Newest first; next is the index of the first message of the following page. */
    private static String page(String user, List<String> categories, List<String> tags, int limit, String next) {
        List<Message> selected = select(categories, tags);
        selected.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        int from = next == null ? 0 : Integer.parseInt(next);
        int to = Math.min(selected.size(), from + limit);
        StringBuilder json = new StringBuilder("{\"messages\":[");
        for (int i = from; i < to; i++) {
            Message message = selected.get(i);
            String status = statuses.getOrDefault(user + "|" + message.id, "unread");
            json.append(i > from ? "," : "")
                    .append("{\"id\":\"").append(message.id)
                    .append("\",\"appId\":\"").append(message.category.split(":")[0])
                    .append("\",\"status\":\"").append(status)
                    .append("\",\"createdAt\":").append(message.createdAt)
                    .append(",\"data\":{\"title\":\"").append(message.title)
                    .append("\",\"description\":\"").append(message.description)
                    .append("\",\"gcm\":{\"data\":{\"title\":\"").append(message.title)
                    .append("\",\"body\":\"").append(message.description)
                    .append("\",\"tag\":\"").append(message.tag)
                    .append("\",\"deeplink\":\"").append(message.deeplink).append("\"}}}}");
        }
        json.append("],\"pagination\":{");
        if (to < selected.size()) {
            json.append("\"nextOffset\":\"").append(to).append("\"");
        }
        return json.append("}}").toString();
    }

    private static List<Message> select(List<String> categories, List<String> tags) {
        List<Message> selected = new ArrayList<>();
        for (Message message : messages) {
            if (categories.contains(message.category) && (tags.isEmpty() || tags.contains("+" + message.tag))) {
                selected.add(message);
            }
        }
        return selected;
    }

    private static List<String> list(String value) {
        return value == null || value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split(","));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /** The value of a top-level field of a small JSON object, e.g. {"status":"clicked"}. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    private MboxServer() {
    }
}
