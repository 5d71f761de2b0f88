/*
 * Stand-in for the app's backend (the sign-in and profile service at BuildConfig.NEW_BUILD_URL of
 * com.renvaria.coveaccess), which is not reachable here: a plain HTTP server on 127.0.0.1 for the
 * six endpoints of CoveApiService. It keeps users in memory, issues a 6-digit OTP per phone number
 * (printed, as the real one is delivered out of band by SMS), checks the auth token
 * Base64("phone:otp") and the session id, and keeps what was posted.
 * Start: java stubs.backend.BackendServer [port], then run the app with -Dcove.baseUrl=<printed URL>.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Pattern JSON_STRING_FIELD =
            Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final String[] USER_FIELDS = {"name", "gender", "mobileNumber", "emailId", "birthDate"};

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>();
    /** Users by id; field values are kept JSON-escaped, as posted. */
    private final Map<Integer, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<Integer, byte[]> pictures = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final List<String> fitnessLog = new ArrayList<>();
    private int nextId = 1;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + backend.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP last issued for the number (what the user would read in the SMS). */
    public synchronized String otpFor(String phone) {
        return otps.get(phone);
    }

    /** An account made in an earlier install: the returning user. */
    public synchronized int addUser(String mobileNumber, String name) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("name", name);
        user.put("mobileNumber", mobileNumber);
        users.put(nextId, user);
        return nextId++;
    }

    /** The user as userbymobile answers it, or null. */
    public synchronized String user(int id) {
        return users.containsKey(id) ? userJson(id) : null;
    }

    public synchronized List<String> fitnessLog() {
        return new ArrayList<>(fitnessLog);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getPath().substring(1).split("/");
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (method.equals("GET") && path.length == 2 && path[0].equals("phoneNoVerification")) {
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put(path[1], otp);
                System.out.println("Backend stand-in: OTP for " + path[1] + " is " + otp);
                reply(ex, 200, "{\"status\":\"OK\",\"message\":\"OTP sent\"}");
            } else if (method.equals("GET") && path.length == 2 && path[0].equals("userbymobile")) {
                if (!path[1].equals(tokenPhone(ex))) {
                    reply(ex, 401, "{\"status\":\"ERROR\",\"message\":\"Invalid OTP\"}");
                    return;
                }
                Integer id = userByMobile(path[1]);
                reply(ex, 200, id == null ? "{\"status\":\"ERROR\",\"message\":\"User not found\"}"
                        : "{\"status\":\"OK\",\"data\":" + userJson(id) + "}");
            } else if (method.equals("GET") && path.length == 2 && path[0].equals("pictures")
                    && pictures.containsKey(Integer.valueOf(path[1]))) {
                byte[] picture = pictures.get(Integer.valueOf(path[1]));
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, picture.length);
                ex.getResponseBody().write(picture);
                ex.close();
            } else if (method.equals("POST") && path.length == 1 && path[0].equals("users")) {
                if (tokenPhone(ex) == null) {
                    reply(ex, 401, "{\"status\":\"ERROR\",\"message\":\"Unauthorized\"}");
                    return;
                }
                Map<String, byte[]> parts = multipart(ex, body);
                Map<String, String> fields = fields(utf8(parts.get("registration")));
                if (fields.get("mobileNumber") == null || userByMobile(fields.get("mobileNumber")) != null) {
                    reply(ex, 409, "{\"status\":\"ERROR\",\"message\":\"Number already registered\"}");
                    return;
                }
                int id = nextId++;
                users.put(id, fields);
                pictures.put(id, parts.get("profilePicture"));
                ex.getResponseHeaders().set("x-clove-session-id", newSession(id));
                reply(ex, 200, "{\"status\":\"OK\",\"data\":{\"id\":" + id + "}}");
            } else if (method.equals("POST") && path.length == 4 && path[0].equals("user")
                    && path[2].equals("register") && path[3].equals("returning")) {
                int id = Integer.parseInt(path[1]);
                if (tokenPhone(ex) == null) {
                    reply(ex, 401, "{\"status\":\"ERROR\",\"message\":\"Unauthorized\"}");
                } else if (!users.containsKey(id)) {
                    reply(ex, 404, "{\"status\":\"ERROR\",\"message\":\"No such user\"}");
                } else {
                    update(id, multipart(ex, body));
                    ex.getResponseHeaders().set("x-clove-session-id", newSession(id));
                    reply(ex, 200, "{\"status\":\"OK\"}");
                }
            } else if (method.equals("PUT") && path.length == 2 && path[0].equals("users")) {
                int id = Integer.parseInt(path[1]);
                if (tokenPhone(ex) == null || !Integer.valueOf(id).equals(sessionUser(ex))) {
                    reply(ex, 401, "{\"status\":\"ERROR\",\"message\":\"Unauthorized\"}");
                } else {
                    update(id, multipart(ex, body));
                    reply(ex, 200, "{\"status\":\"OK\"}");
                }
            } else if (method.equals("POST") && path.length == 2 && path[0].equals("fitness")
                    && path[1].equals("log")) {
                if (tokenPhone(ex) == null || sessionUser(ex) == null) {
                    reply(ex, 401, "{\"status\":\"ERROR\",\"message\":\"Unauthorized\"}");
                } else {
                    fitnessLog.add(utf8(body));
                    reply(ex, 200, "{\"status\":\"OK\"}");
                }
            } else {
                reply(ex, 404, "{\"status\":\"ERROR\",\"message\":\"Not found\"}");
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "{\"status\":\"ERROR\",\"message\":\"Bad request\"}");
        }
    }

    /** The phone number of a valid auth token, else null. */
    private String tokenPhone(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("x-clove-auth-token");
        if (token == null) {
            return null;
        }
        String[] phoneOtp = utf8(Base64.getMimeDecoder().decode(token)).split(":", 2);
        return phoneOtp.length == 2 && phoneOtp[1].equals(otps.get(phoneOtp[0])) ? phoneOtp[0] : null;
    }

    private Integer sessionUser(HttpExchange ex) {
        String sessionId = ex.getRequestHeaders().getFirst("x-clove-session-id");
        return sessionId == null ? null : sessions.get(sessionId);
    }

    private String newSession(int id) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, id);
        return sessionId;
    }

    private Integer userByMobile(String mobileNumber) {
        for (Map.Entry<Integer, Map<String, String>> user : users.entrySet()) {
            if (mobileNumber.equals(user.getValue().get("mobileNumber"))) {
                return user.getKey();
            }
        }
        return null;
    }

    /** Takes the "updation" fields and the new picture. */
    private void update(int id, Map<String, byte[]> parts) {
        users.get(id).putAll(fields(utf8(parts.get("updation"))));
        if (parts.containsKey("profilePicture")) {
            pictures.put(id, parts.get("profilePicture"));
        }
    }

    private String userJson(int id) {
        Map<String, String> user = users.get(id);
        StringBuilder json = new StringBuilder("{\"id\":").append(id);
        for (String field : USER_FIELDS) {
            if (user.get(field) != null) {
                json.append(",\"").append(field).append("\":\"").append(user.get(field)).append('"');
            }
        }
        if (pictures.containsKey(id)) {
            json.append(",\"displayPicUrl\":\"").append(baseUrl()).append("pictures/").append(id).append('"');
        }
        return json.append('}').toString();
    }

    /** The string fields of a flat JSON object, values left escaped. */
    private static Map<String, String> fields(String json) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = JSON_STRING_FIELD.matcher(json);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex, byte[] body) {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
