// Stand-in for the Taipei metro's track-info service, which can't be had here: a small HTTP
// server on this machine that answers the getTrackInfo SOAP request with the trains now running.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

/**
 * Its trains come from a UTF-8 data file, one a line, tab-separated: the station, the destination,
 * the train number (may be empty) and the seconds from the server's start until the train
 * arrives at that station. Each answer lists the trains not yet arrived with their CountDown,
 * "mm:ss" left or "列車進站" in the last 30 seconds. Its time is read from the given clock (in
 * milliseconds, such as System::currentTimeMillis).
 */
public class TrackInfoServer {
    public static final String PATH = "/metroapi/TrackInfo.asmx";

    private final HttpServer server;
    private final List<String[]> trains = new ArrayList<>();
    private final List<Long> arrivals = new ArrayList<>();
    private final LongSupplier clock;

    public TrackInfoServer(Path dataFile, LongSupplier clock) throws IOException {
        this.clock = clock;
        long start = clock.getAsLong();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            trains.add(fields);
            arrivals.add(start + Long.parseLong(fields[3].trim()) * 1000);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    /** The address to post the request to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 500;
        byte[] answer = new byte[0];
        if ("POST".equals(exchange.getRequestMethod()) && body.contains("<getTrackInfo")
                && body.contains("<userName>") && body.contains("<passWord>")) {
            try {
                answer = running().toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            } catch (JSONException e) {
                answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JSONArray running() throws JSONException {
        long now = clock.getAsLong();
        JSONArray list = new JSONArray();
        for (int i = 0; i < trains.size(); i++) {
            if (arrivals.get(i) <= now) {
                continue;
            }
            long left = (arrivals.get(i) - now) / 1000;
            list.put(new JSONObject()
                    .put("StationName", trains.get(i)[0])
                    .put("DestinationName", trains.get(i)[1])
                    .put("CountDown", left <= 30 ? "列車進站" : String.format("%02d:%02d", left / 60, left % 60))
                    .put("TrainNumber", trains.get(i)[2]));
        }
        return list;
    }
}
