/*
 * Stand-in for the app's back end, which cannot be had here: one small HTTP server on this
 * machine that answers what the app asks for.
 *   GET  /API_URL_72.json  the database node with the three service URLs, pointing back here
 *   POST /config           form field Json; {"status":"200","data": Base64 of the config file}
 *   GET  /moreapps         the more-apps file, with ${base} replaced by this server's address
 *   POST /payrequest       form fields number and amount; checks and records them, then answers
 *   GET  /logo.png         the logo the more-apps file names
 * Run: java stubs/server/StubServer.java [config.json [moreapps.json]]
 * The port comes from the setting STUB_PORT (default 8089); the data files default to the ones
 * beside this file.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    static final Path DIR = Paths.get("stubs", "server");

    private final Path config;
    private final Path moreApps;
    /** Each pay request that passed its checks, as "number amount". */
    public final List<String> payRequests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public StubServer(Path config, Path moreApps) {
        this.config = config;
        this.moreApps = moreApps;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getenv().getOrDefault("STUB_PORT", "8089"));
        Path config = args.length > 0 ? Paths.get(args[0]) : DIR.resolve("config.json");
        Path moreApps = args.length > 1 ? Paths.get(args[1]) : DIR.resolve("moreapps.json");
        new StubServer(config, moreApps).start(port);
        System.out.println("stub server on http://localhost:" + port);
    }

    /** Starts on the port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/API_URL_72.json", ex -> {
            String base = base(ex);
            send(ex, "{\"ADS_URL\":\"" + base + "/config\",\"More_Apps_URL\":\"" + base
                    + "/moreapps\",\"payrequest\":\"" + base + "/payrequest\"}");
        });
        server.createContext("/config", ex -> {
            Map<String, String> form = form(ex);
            if (!form.containsKey("Json")) {
                send(ex, "{\"status\":\"400\",\"message\":\"the form field Json is missing\"}");
            } else if (!Files.isReadable(config)) {
                send(ex, "{\"status\":\"404\",\"message\":\"no config\"}");
            } else {
                String data = Base64.getEncoder().encodeToString(Files.readAllBytes(config));
                send(ex, "{\"status\":\"200\",\"data\":\"" + data + "\"}");
            }
        });
        server.createContext("/moreapps", ex -> send(ex,
                new String(Files.readAllBytes(moreApps), StandardCharsets.UTF_8).replace("${base}", base(ex))));
        server.createContext("/payrequest", ex -> {
            Map<String, String> form = form(ex);
            String number = form.getOrDefault("number", "");
            String amount = form.getOrDefault("amount", "");
            if (!number.matches("[0-9]{10}") || !amount.matches("[0-9]+") || Integer.parseInt(amount) == 0) {
                send(ex, "{\"status\":\"400\",\"message\":\"A 10-digit payment number and an amount above 0 are needed\"}");
                return;
            }
            payRequests.add(number + " " + amount);
            System.out.println("pay request: ₹" + amount + " to " + number);
            send(ex, "{\"status\":\"200\",\"message\":\"Payment request of ₹" + amount + " to " + number + " received\"}");
        });
        server.createContext("/logo.png", ex -> {
            byte[] logo = Files.readAllBytes(DIR.resolve("logo.png"));
            ex.sendResponseHeaders(200, logo.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(logo);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
