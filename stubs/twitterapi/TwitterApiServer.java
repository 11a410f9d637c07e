/*
 * Stand-in for Twitter's API server, which can't be had here: a small HTTP server on 127.0.0.1
 * for twitter4j, reached through twitter4j's own twitter4j.* system properties. It makes request
 * and access tokens (an access token only for the verifier that its authorize page gave), keeps
 * each status posted with one of its access tokens and whether a picture came with it, and checks
 * no OAuth signature.
 */
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiServer implements HttpHandler {

    public static class Post {
        public final String text;
        public final boolean picture;

        Post(String text, boolean picture) {
            this.text = text;
            this.picture = picture;
        }
    }

    public final List<Post> posts = new CopyOnWriteArrayList<Post>();
    final Map<String, String> callbacks = new HashMap<String, String>();
    final Map<String, String> verifiers = new HashMap<String, String>();
    final Set<String> accessTokens = new HashSet<String>();
    final HttpServer server;
    int count;

    public TwitterApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The server's address, such as http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        // OAuth parameters come in the Authorization header, the others (oauth_callback and
        // oauth_verifier among them) in a form body.
        Map<String, String> params = parameters(exchange.getRequestHeaders().getFirst("Authorization"),
                "(\\w+)=\"([^\"]*)\"");
        if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            params.putAll(parameters(new String(body, StandardCharsets.UTF_8), "([^&=]+)=([^&]*)"));
        }
        int id = ++count;
        if (path.equals("/oauth/request_token")) {
            callbacks.put("request" + id, params.get("oauth_callback"));
            reply(exchange, 200, "oauth_token=request" + id + "&oauth_token_secret=secret" + id
                    + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize")) {
            String token = exchange.getRequestURI().getQuery().replaceFirst(".*oauth_token=([^&]*).*", "$1");
            if (!callbacks.containsKey(token)) {
                reply(exchange, 404, "unknown request token");
                return;
            }
            verifiers.put(token, "verifier" + id);
            // Twitter's authorize page has the user sign in and approve before it redirects. This
            // one redirects to the stored callback at once, with no user step.
            exchange.getResponseHeaders().set("Location",
                    callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=verifier" + id);
            reply(exchange, 302, "");
        } else if (path.equals("/oauth/access_token")) {
            String verifier = verifiers.remove(params.get("oauth_token"));
            if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
                reply(exchange, 401, "Invalid oauth_verifier");
                return;
            }
            accessTokens.add(id + "-access" + id);
            reply(exchange, 200, "oauth_token=" + id + "-access" + id + "&oauth_token_secret=secret" + id
                    + "&user_id=" + id + "&screen_name=player");
        } else if (path.startsWith("/1.1/statuses/") && !accessTokens.contains(params.get("oauth_token"))) {
            reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        } else if (path.endsWith("/statuses/update.json")) {
            posted(exchange, id, params.get("status"), false);
        } else if (path.endsWith("/statuses/update_with_media.json")) {
            String multipart = new String(body, StandardCharsets.ISO_8859_1);
            Matcher status = Pattern.compile("name=\"status\"\r\n[^\r]*\r\n\r\n(.*?)\r\n--", Pattern.DOTALL)
                    .matcher(multipart);
            String text = status.find() ? status.group(1) : "";
            posted(exchange, id, new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                    multipart.contains("name=\"media[]\""));
        } else {
            reply(exchange, 404, "not found");
        }
    }

    /**
     * Twitter answers a post with a full Tweet object (user, created_at, id_str and more) and
     * refuses a duplicate or over-long status. This reply carries only id and text, and every post
     * is kept whatever its length or repetition.
     */
    void posted(HttpExchange exchange, int id, String text, boolean picture) throws IOException {
        posts.add(new Post(text, picture));
        String json = text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
        reply(exchange, 200, "{\"id\":" + id + ",\"text\":\"" + json + "\"}");
    }

    static Map<String, String> parameters(String text, String pattern) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        Matcher matcher = Pattern.compile(pattern).matcher(text == null ? "" : text);
        while (matcher.find()) {
            parameters.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
        }
        return parameters;
    }

    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
