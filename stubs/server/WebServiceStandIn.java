package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's web service (EmuInit.aspx, Get.aspx, Count.aspx and the files its links
 * point at): a small HTTP server on loopback answering from a folder. The app reaches it when the
 * system property {@code emu.server} holds {@link #getUrl()}.
 * <ul>
 * <li>{@code EmuInit.aspx?Id=<game id>}: Code 0 with the file {@code <id>.json} of the folder as
 * Data (RomName, GameName, UserCheat, AiwuCheat, Config); Code 1 when there is no such file.</li>
 * <li>{@code Get.aspx?Act=getSaveShare&Id=<id>}: the shared save state {@code <id>.cst} (or
 * {@code <id>.zip}) of the folder: Title and Content from {@code <id>.txt} (first line, the rest;
 * else the file name), its MD5, PostDate, and the links of the file and of {@code <id>.png} as
 * Cover; Code 1 when there is no state file.</li>
 * <li>{@code Count.aspx}: counts the call under its Act and answers Code 0.</li>
 * <li>{@code /files/<name>}: the file of that name in the folder.</li>
 * </ul>
 * Parameters are read from the query and from a form body alike.
 */
public class WebServiceStandIn {
    private final File folder;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private HttpServer server;

    public WebServiceStandIn(File folder) {
        this.folder = folder;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The value to put in the system property {@code emu.server}.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * How many Count.aspx calls came with this Act.
     */
    public int getCount(String act) {
        AtomicInteger count = counts.get(act);
        return count == null ? 0 : count.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = readParams(exchange);
            if (path.endsWith("/EmuInit.aspx")) {
                sendJson(exchange, initData(params.get("Id")));
            } else if (path.endsWith("/Get.aspx") && "getSaveShare".equals(params.get("Act"))) {
                sendJson(exchange, saveShare(params.get("Id")));
            } else if (path.endsWith("/Count.aspx")) {
                counts.computeIfAbsent(String.valueOf(params.get("Act")), k -> new AtomicInteger()).incrementAndGet();
                sendJson(exchange, reply(0, "", null));
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, new File(folder, path.substring("/files/".length())));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject initData(String id) throws IOException {
        File file = new File(folder, id + ".json");
        if (id == null || !file.isFile()) {
            return reply(1, "没有该游戏的数据", null);
        }
        return reply(0, "", JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    private JSONObject saveShare(String id) throws IOException {
        File stateFile = new File(folder, id + ".cst");
        if (!stateFile.isFile()) {
            stateFile = new File(folder, id + ".zip");
        }
        if (id == null || !stateFile.isFile()) {
            return reply(1, "存档不存在", null);
        }
        String title = stateFile.getName();
        String content = "";
        File textFile = new File(folder, id + ".txt");
        if (textFile.isFile()) {
            String text = new String(Files.readAllBytes(textFile.toPath()), StandardCharsets.UTF_8);
            int lineEnd = text.indexOf('\n');
            title = lineEnd < 0 ? text.trim() : text.substring(0, lineEnd).trim();
            content = lineEnd < 0 ? "" : text.substring(lineEnd + 1).trim();
        }
        JSONObject data = new JSONObject(true);
        data.put("Id", Integer.parseInt(id));
        data.put("Title", title);
        data.put("Content", content);
        data.put("PostDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(stateFile.lastModified())));
        data.put("FileLink", fileLink(stateFile.getName()));
        data.put("Cover", new File(folder, id + ".png").isFile() ? fileLink(id + ".png") : "");
        data.put("Md5", md5(stateFile));
        return reply(0, "", data);
    }

    private String fileLink(String name) throws IOException {
        return getUrl() + "/files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private static JSONObject reply(int code, String message, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("Code", code);
        reply.put("Message", message);
        reply.put("Data", data);
        return reply;
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void sendJson(HttpExchange exchange, JSONObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        File base = folder.getCanonicalFile();
        if (!file.isFile() || !base.equals(file.getCanonicalFile().getParentFile())) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
