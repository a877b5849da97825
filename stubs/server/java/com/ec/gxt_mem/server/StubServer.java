package com.ec.gxt_mem.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后台替身：JDK HttpServer，127.0.0.1:8080，
 * /app/<method>.htm 交给按方法名登记的处理器，其它路径回图片（.png/.jpg/.jpeg/.gif：上传的图片回其内容，其余回占位图）或一小段 HTML。
 */
public class StubServer {

    /** 一个后台方法：收到参数，回答 JSON 对象（gson 序列化）、JSON 文本或 PNG 字节 */
    public interface Method {
        Object answer(Map<String, String> params) throws Exception;
    }

    /** Robolectric 每个沙箱各载一份本类；HttpServer 属 JDK，放在系统属性里让各份共用同一个端口 */
    private static final String SHARED_KEY = "gxt_mem.stubServer";
    private static final Map<String, Method> METHODS = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");
    private static final Pattern APP_METHOD = Pattern.compile("^/app/([^/]+)\\.htm$");
    private static final Store STORE = new Store();
    private static HttpServer server;

    static {
        AccountMethods.register();
        SecurityMethods.register();
        AddressMethods.register();
        SettingMethods.register();
        InfoMethods.register();
        WalletMethods.register();
        OrderMethods.register();
        ShopMethods.register();
        ListMethods.register();
        HotelMethods.register();
        EatMethods.register();
    }

    public static void register(String method, Method handler) {
        METHODS.put(method, handler);
    }

    public static Store store() {
        return STORE;
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            Object shared = System.getProperties().get(SHARED_KEY);
            HttpServer s;
            if (shared instanceof HttpServer) {
                s = (HttpServer) shared;
                s.removeContext("/");
            } else {
                s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
                ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                });
                s.setExecutor(pool);
                // 分派线程随调用 start() 的线程取守护属性：从守护线程启动，JVM 才能照常退出
                final HttpServer toStart = s;
                Thread starter = new Thread(toStart::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.getProperties().put(SHARED_KEY, s);
            }
            s.createContext("/", StubServer::handle);
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server cannot start on 127.0.0.1:8080", e);
        }
    }

    /** 成功的回答：code "1" */
    public static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "1");
        m.put("message", "成功");
        return m;
    }

    /** 用户错误的回答：code "0" 与中文说明 */
    public static Map<String, Object> fail(String message) {
        return fail("0", message);
    }

    public static Map<String, Object> fail(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    /** 按 pageNumber（从1起）/pageSize（缺省10）取一页 */
    public static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = intParam(p, "pageSize", 10);
        int from = Math.max(0, (intParam(p, "pageNumber", 1) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** 按某时间字段（yyyy-MM-dd HH:mm:ss 可直接比较）新的在前 */
    public static Comparator<JsonObject> newest(String field) {
        return (a, b) -> String.valueOf(Store.str(b, field)).compareTo(String.valueOf(Store.str(a, field)));
    }

    /** 一页列表的回答：list 与 totalpage */
    public static Map<String, Object> pageAnswer(List<JsonObject> all, Map<String, String> p) {
        Map<String, Object> m = ok();
        m.put("list", new ArrayList<>(page(all, p)));
        m.put("totalpage", totalPages(all, p));
        return m;
    }

    public static int totalPages(List<?> all, Map<String, String> p) {
        int size = intParam(p, "pageSize", 10);
        return (all.size() + size - 1) / size;
    }

    private static int intParam(Map<String, String> p, String name, int def) {
        try {
            int v = Integer.parseInt(p.get(name));
            return v > 0 ? v : def;
        } catch (Exception e) {
            return def;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = APP_METHOD.matcher(path);
            Method method = m.matches() ? METHODS.get(m.group(1)) : null;
            String lower = path.toLowerCase();
            if (method != null) {
                Map<String, String> params = params(ex);
                Object answer;
                synchronized (STORE) {
                    answer = method.answer(params);
                }
                if (answer instanceof byte[]) {
                    send(ex, "image/png", (byte[]) answer);
                } else {
                    String json = answer instanceof String ? (String) answer : GSON.toJson(answer);
                    send(ex, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
                }
            } else if (m.matches()) {
                send(ex, "application/json;charset=UTF-8",
                        "{\"code\":\"0\",\"message\":\"unknown method\"}".getBytes(StandardCharsets.UTF_8));
            } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
                byte[] uploaded = WalletMethods.uploaded("http://" + ex.getRequestHeaders().getFirst("Host") + path);
                if (uploaded != null) {
                    send(ex, URLConnection.guessContentTypeFromName(lower), uploaded);
                } else {
                    send(ex, "image/png", Pictures.blank());
                }
            } else {
                send(ex, "text/html;charset=UTF-8", ("<html><head><title>gxt_mem</title></head><body><p>"
                        + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, "application/json;charset=UTF-8",
                    ("{\"code\":\"-1\",\"message\":\"服务器异常\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** 查询串与请求体（form-urlencoded 或 multipart）里的参数 */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type, p);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    static void parseUrlEncoded(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // 先经 URLEncoder 编码、再放进查询串的值（如密码）到这里仍带 %xx：再解一次
            if (ENCODED.matcher(value).find()) {
                value = decode(value);
            }
            if (!key.isEmpty()) {
                p.put(key, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> p) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            // 文件部分记文件名，文件内容以 Base64 记在"参数名Base64"下
            if (file.find()) {
                p.put(name.group(1), file.group(1));
                p.put(name.group(1) + "Base64", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 启动后一直服务，供手工用 curl 试 */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on http://127.0.0.1:8080/app/<method>.htm");
        Thread.currentThread().join();
    }
}
