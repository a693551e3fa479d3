// Stand-in for the app's API server (its MR API, the cloud API, the geonames search, the web pages
// and the images the app loads), for the tests and the start command: one HTTP server on a loopback
// port over a small made-up data set (data.json beside this file).
package com.ralnevel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The API stand-in on 127.0.0.1: {@code ApiStandIn.start(0).setSystemProperties()} serves on a free port and points
 * the app's base URLs at it; {@code main} takes a port. The data set is found from the working directory up, or at
 * the path in the system property coupons.standin.data.
 */
public final class ApiStandIn {

    private static final String DATA = "stubs/com/ralnevel/standin/data.json";

    private final HttpServer http;
    private final String base;
    private final Map<String, Object> data;
    private final MrApi api;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, String> colours = new HashMap<>();
    private boolean log;

    @SuppressWarnings("unchecked")
    private ApiStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Path file = System.getProperty("coupons.standin.data") != null ? Paths.get(System.getProperty("coupons.standin.data")) : null;
        for (Path dir = Paths.get("").toAbsolutePath(); file == null && dir != null; dir = dir.getParent()) {
            if (Files.isRegularFile(dir.resolve(DATA))) file = dir.resolve(DATA);
        }
        if (file == null) throw new IOException(DATA + " not found (set coupons.standin.data)");
        data = (Map<String, Object>) prepare(Json.parse(Files.readString(file)), null);
        api = new MrApi(data, this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1 at the given port (0: a free one). */
    public static ApiStandIn start(int port) {
        try {
            return new ApiStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException("The API stand-in cannot start on port " + port, e);
        }
    }

    /** Serves on the port given as the argument (a free one without), logging each request. */
    public static void main(String[] args) throws InterruptedException {
        ApiStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.log = true;
        System.out.println("API stand-in: -Dcoupons.api.url=" + s.baseUrl() + " -Dcoupons.cloud.url=" + s.cloudUrl()
                + " -Dcoupons.geonames.url=" + s.geonamesUrl());
        Thread.currentThread().join();
    }

    /** Points the app's three base-URL settings at this server. */
    public ApiStandIn setSystemProperties() {
        System.setProperty("coupons.api.url", baseUrl());
        System.setProperty("coupons.cloud.url", cloudUrl());
        System.setProperty("coupons.geonames.url", geonamesUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The site's base URL (the app's URL_MR); the MR API is under api/1.1/. */
    public String baseUrl() {
        return base;
    }

    public String apiUrl() {
        return base + "api/1.1/";
    }

    public String cloudUrl() {
        return base + "cloud/";
    }

    public String geonamesUrl() {
        return base + "geonames/";
    }

    void putImage(String name, byte[] bytes) {
        images.put(name, bytes);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = path.replaceAll("^/(api/1\\.1|cloud)/|/$", "");
        boolean post = ex.getRequestMethod().equals("POST");
        try {
            Req q = new Req();
            q.read(ex.getRequestURI().getRawQuery());
            if (post) q.read(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (log) System.out.println(ex.getRequestMethod() + " " + path + " " + q.p.keySet());
            byte[] body;
            if (path.matches("/(api/1\\.1|cloud)/\\w+/\\w+/?")) {
                if (!post) throw new ApiError(405, 405, "Use POST");
                Map<String, Object> r = path.startsWith("/cloud/") ? api.cloud(method, q) : api.call(method, q);
                if (r != null) send(ex, 200, "application/json", envelope("OK", "response", r));
            } else if (path.equals("/geonames/searchJSON")) {
                send(ex, 200, "application/json", Json.write(geonames(q)));
            } else if (path.startsWith("/img/") && (body = image(path.substring(5))) != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", body);
            } else if (page(path.substring(1)) != null) {
                send(ex, 200, "text/html", page(path.substring(1)));
            }
            if (ex.getResponseCode() < 0) throw new ApiError(404, 404, "Unknown endpoint " + path);
        } catch (ApiError e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", e.code);
            error.put("message", e.getMessage());
            send(ex, e.http, "application/json", envelope("ERROR", "error", error));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String envelope(String status, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put(key, value);
        return Json.write(m);
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** geonames searchJSON over the places of the data set: q in the name, country, featureClass, startRow, maxRows. */
    private Map<String, Object> geonames(Req q) {
        String missing = q.str("username") == null ? "username" : q.str("q") == null ? "q" : null;
        if (missing != null) {
            return Map.of("status", Map.of("value", missing.equals("q") ? 14 : 10, "message", "Missing parameter " + missing));
        }
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> p : api.list("places")) {
            if (MrApi.lower(p.get("name")).contains(MrApi.lower(q.str("q")))
                    && (q.str("country") == null || q.str("country").equalsIgnoreCase((String) p.get("countryCode")))
                    && (q.str("featureClass") == null || q.str("featureClass").equals(p.get("fcl")))) found.add(p);
        }
        int start = Math.min(q.integer("startRow", 0), found.size()), rows = q.integer("maxRows", 100);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("totalResultsCount", found.size());
        r.put("geonames", found.subList(start, Math.min(found.size(), start + rows)));
        return r;
    }

    /** A web page of the site: the pages of the data set (terms with their version) and each merchant's shop page. */
    @SuppressWarnings("unchecked")
    private String page(String name) {
        Map<String, Object> p = (Map<String, Object>) ((Map<String, Object>) data.get("pages")).get(name);
        if (p == null && name.matches("shop/\\d+")) {
            p = api.list("merchants").stream().filter(m -> String.valueOf(m.get("id_merchant")).equals(name.substring(5)))
                    .map(m -> Map.of("title", m.get("name"), "text", m.get("description"))).findFirst().orElse(null);
        }
        if (p == null) return null;
        String version = name.startsWith("usage") ? " (version " + data.get("current_terms") + ")" : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.get("title") + "</title></head><body><h1>"
                + p.get("title") + "</h1><p>" + p.get("text") + version + "</p></body></html>";
    }

    /** An uploaded avatar, or a PNG of one solid colour for an image the data set names. */
    private byte[] image(String name) {
        if (images.containsKey(name) || !colours.containsKey(name)) return images.get(name);
        boolean wide = name.matches("(banner|campaign|event|cat)-.*");
        BufferedImage img = new BufferedImage(wide ? 360 : 96, wide ? 150 : 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(colours.get(name)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        images.put(name, out.toByteArray());
        return out.toByteArray();
    }

    /**
     * Makes the data set ready to serve: "x_in_days": n becomes "x", the date n days from now; paths
     * "img/..." and "shop/..." become URLs on this server, an image taking the "color" of its object (a key dropped then).
     */
    @SuppressWarnings("unchecked")
    private Object prepare(Object v, String colour) {
        if (v instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) v, out = new LinkedHashMap<>();
            String c = m.get("color") instanceof String ? (String) m.get("color") : colour;
            m.forEach((k, x) -> {
                if (k.equals("color")) return;
                long days = k.endsWith("_in_days") ? ((Number) x).longValue() : 0;
                if (k.endsWith("_in_days")) out.put(k.substring(0, k.length() - 8), MrApi.format(MrApi.now() + days * 86_400_000L));
                else out.put(k, prepare(x, c));
            });
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) out.add(prepare(o, colour));
            return out;
        }
        if (v instanceof String && ((String) v).matches("(img|shop)/.+")) {
            String s = (String) v;
            if (s.startsWith("img/")) colours.put(s.substring(4), colour != null ? colour : String.format("#%06x", s.hashCode() & 0xffffff));
            return base + s;
        }
        return v;
    }

    /** The parameters of a request (form body and query string); arrays come as repeated name[] fields. */
    static final class Req {
        final Map<String, List<String>> p = new LinkedHashMap<>();

        void read(String form) {
            for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
                String[] kv = pair.split("=", 2);
                p.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), x -> new ArrayList<>())
                        .add(kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }

        String str(String name) {
            List<String> v = p.get(name);
            return v == null ? null : v.get(0);
        }

        String req(String name) {
            if (str(name) == null) throw new ApiError(200, 100, "Missing parameter " + name);
            return str(name);
        }

        String first(String... names) {
            for (String n : names) if (str(n) != null) return str(n);
            return null;
        }

        List<String> list(String name) {
            List<String> all = new ArrayList<>(p.getOrDefault(name + "[]", List.of()));
            all.addAll(p.getOrDefault(name, List.of()));
            return all;
        }

        boolean bool(String name) {
            return "1".equals(str(name)) || "true".equalsIgnoreCase(str(name));
        }

        /** An integer parameter; a null default makes it required. */
        int integer(String name, Integer def) {
            return (int) number(name, def, false);
        }

        double dbl(String name, Double def) {
            return number(name, def, true);
        }

        private double number(String name, Number def, boolean decimal) {
            String v = def == null ? req(name) : str(name);
            try {
                return v == null ? def.doubleValue() : decimal ? Double.parseDouble(v.trim()) : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(200, 101, "Invalid parameter " + name);
            }
        }

        long time(String name) {
            try {
                return MrApi.time(req(name));
            } catch (java.time.DateTimeException e) {
                throw new ApiError(200, 101, "Invalid parameter " + name);
            }
        }
    }

    /** An error answer: its HTTP status and the application's error code. */
    @SuppressWarnings("serial")
    static final class ApiError extends RuntimeException {
        final int http, code;

        ApiError(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }
}
