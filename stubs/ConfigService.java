// Stand-in for the config and house-ad service that AppConfig's URLs name, which can't be had here.
// Start it from the project folder: java stubs/ConfigService.java [port]   (127.0.0.1 only, port 8080 by default)
// POST /api/v1/get_setting answers the settings that stubs/settings.txt lists for the request's acode;
// GET /api/v1/get_ads/ answers the ad page stubs/ad.html.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigService {
    /** The bodies of the get_setting requests, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Path settings;

    public ConfigService(int port, Path settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/get_setting", this::getSetting);
        server.createContext("/api/v1/get_ads/", ex -> answer(ex, "text/html; charset=utf-8",
                Files.readString(Path.of("stubs", "ad.html"))));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    private void getSetting(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(body);
        String acode = field(body, "acode");
        System.out.println("get_setting vcode=" + field(body, "vcode") + " acode=" + acode
                + " first=" + field(body, "first") + " hitcount=" + field(body, "hitcount"));
        StringBuilder data = new StringBuilder();
        for (String line : Files.readAllLines(settings)) {
            String[] s = line.trim().split("\\s+", 4); // acode, name, type, value
            if (s.length == 4 && s[0].equals(acode)) {
                data.append(data.length() == 0 ? "" : ",").append("{\"name\":").append(quote(s[1]))
                        .append(",\"value\":").append(quote(s[3])).append(",\"type\":").append(quote(s[2])).append('}');
            }
        }
        answer(ex, "application/json", data.length() == 0 ? "{\"result\":0}" : "{\"result\":1,\"data\":[" + data + "]}");
    }

    /** The value of a top-level field of a flat JSON object, quoted or not; null when it is missing. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(json);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        ConfigService service = new ConfigService(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of("stubs", "settings.txt"));
        System.out.println("Config service stand-in at " + service.url());
    }
}
