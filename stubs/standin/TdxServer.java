// Stand-in for TDX (the token service and the KRTC live board), which can't be had here: a small
// HTTP server on this machine that gives client-credential tokens and answers live-board queries
// from a data file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The live board is the JSON array of rows (StationID, TripHeadSign, EstimateTime and the like) of
 * the data file; a query gets the rows whose StationID its $filter names, with the fields its
 * $select names.
 */
public class TdxServer {
    public static final String TOKEN_PATH = "/auth/realms/TDXConnect/protocol/openid-connect/token";
    public static final String LIVE_BOARD_PATH = "/api/basic/v2/Rail/Metro/LiveBoard/KRTC";

    private final HttpServer server;
    private final JSONArray rows;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public TdxServer(Path dataFile) throws IOException, JSONException {
        rows = new JSONArray(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(TOKEN_PATH, this::token);
        server.createContext(LIVE_BOARD_PATH, this::liveBoard);
        server.start();
    }

    /** The address that the paths above are under. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** How many tokens it has given. */
    public int tokenCount() {
        return tokens.size();
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!"POST".equals(exchange.getRequestMethod()) || !"client_credentials".equals(form.get("grant_type"))
                || form.get("client_id") == null || form.get("client_secret") == null) {
            send(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        // Tokens are kept until the server stops and are never expired, even though the answer
        // says expires_in 86400.
        tokens.add(token);
        send(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":86400,\"token_type\":\"Bearer\"}");
    }

    private void liveBoard(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            send(exchange, 401, "{\"message\":\"Unauthorized\"}");
            return;
        }
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        // Only StationID eq '…' terms of $filter are read, and any other condition or operator is
        // ignored, whereas the TDX OData service evaluates the whole expression.
        Matcher ids = Pattern.compile("StationID eq '([^']*)'").matcher(String.valueOf(query.get("$filter")));
        Set<String> stations = new HashSet<>();
        while (ids.find()) {
            stations.add(ids.group(1));
        }
        // With no $select the list is just "null", so each matching row comes back as an empty
        // object, whereas OData returns every field when $select is absent.
        List<String> fields = List.of(String.valueOf(query.get("$select")).split("\\s*,\\s*"));
        try {
            JSONArray answer = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (stations.contains(row.optString("StationID"))) {
                    JSONObject selected = new JSONObject();
                    for (String field : fields) {
                        if (row.has(field)) {
                            selected.put(field, row.get(field));
                        }
                    }
                    answer.put(selected);
                }
            }
            send(exchange, 200, answer.toString());
        } catch (JSONException e) {
            send(exchange, 500, String.valueOf(e.getMessage()));
        }
    }

    private static Map<String, String> params(String text) {
        Map<String, String> params = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
