// Stand-in for the school-register API server (a remote service that can't be had here): a small
// working replacement written from the app's RestClient calls, serving a JSON data file in-process
// on 127.0.0.1 with the JDK's HttpServer. It issues OAuth2 tokens (password and refresh_token
// grants, client credentials by Basic auth), answers each account's resources with the ids and
// dates asked for, refuses switched-off modules with their error id, tells its time, keeps device
// registrations for pushes and a change log per registration. All answers come from the data and
// the request. In the data, ${today}, ${today+N}, ${today-N} and ${monday+N} (Monday of the current
// week plus N days) stand for dates yyyy-MM-dd relative to the day the server starts.
package pl.lanranor.edziennik.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubApiServer {
    private static final Pattern DATE_MACRO = Pattern.compile("\\$\\{(today|monday)([+-]\\d+)?\\}");
    private static final Pattern DATE_KEY = Pattern.compile("\\d{4}-\\d{2}-\\d{2}.*");
    private static final String[] DATE_FIELDS = { "Date", "DateFrom", "LuckyNumberDay", "StartDate" };
    private static final int TOKEN_LIFETIME_SECONDS = 3600;

    private final JSONObject data;
    private final HttpServer server;
    private final Map<String, JSONObject> accessTokens = new HashMap<>();
    private final Map<String, JSONObject> refreshTokens = new HashMap<>();
    private final Map<Long, JSONObject> registrations = new LinkedHashMap<>();
    private final Map<Long, JSONArray> changeLogs = new HashMap<>();
    private long lastRegistrationId = 0;

    private StubApiServer(JSONObject data, int port) throws IOException, JSONException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) with a data file's path or the JSON itself. */
    public static StubApiServer start(String dataFileOrJson, int port) throws IOException, JSONException {
        String json = dataFileOrJson.trim().startsWith("{") ? dataFileOrJson
                : new String(Files.readAllBytes(Paths.get(dataFileOrJson)), StandardCharsets.UTF_8);
        return new StubApiServer(new JSONObject(expandDates(json)), port);
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a record to an account's resource, or replaces the one with its Id; logs the change. */
    public synchronized void putRecord(String login, String resource, JSONObject record) throws JSONException {
        JSONArray records = records(login, resource);
        String id = String.valueOf(record.opt("Id"));
        String change = "Add";
        for (int i = 0; i < records.length(); i++) {
            if (id.equals(String.valueOf(records.getJSONObject(i).opt("Id")))) {
                records.put(i, record);
                change = "Edit";
            }
        }
        if (change.equals("Add")) records.put(record);
        logChange(login, resource, id, change);
    }

    /** Removes the record with this Id from an account's resource; logs the change. */
    public synchronized void removeRecord(String login, String resource, String id) throws JSONException {
        JSONArray records = records(login, resource);
        for (int i = records.length() - 1; i >= 0; i--) {
            if (id.equals(String.valueOf(records.getJSONObject(i).opt("Id")))) records.remove(i);
        }
        logChange(login, resource, id, "Delete");
    }

    /** Ids of the device registrations that the server holds. */
    public synchronized Set<Long> getRegistrationIds() {
        return new HashSet<>(registrations.keySet());
    }

    private JSONArray records(String login, String resource) throws JSONException {
        JSONObject answer = findAccount(login).getJSONObject("resources").getJSONObject(resource);
        return answer.getJSONArray(answer.keys().next());
    }

    private void logChange(String login, String resource, String id, String type) throws JSONException {
        for (JSONObject registration : registrations.values()) {
            if (registration.getString("login").equals(login)) {
                changeLogs.get(registration.getLong("Id"))
                        .put(new JSONObject().put("Resource", resource).put("Id", id).put("Type", type));
            }
        }
    }

    private JSONObject findAccount(String login) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("login").equals(login)) return accounts.getJSONObject(i);
        }
        return null;
    }

    private static String expandDates(String json) {
        Calendar today = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Matcher matcher = DATE_MACRO.matcher(json);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Calendar date = (Calendar) today.clone();
            if (matcher.group(1).equals("monday")) date.add(Calendar.DATE, -((date.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            if (matcher.group(2) != null) date.add(Calendar.DATE, Integer.parseInt(matcher.group(2).replace("+", "")));
            matcher.appendReplacement(result, format.format(date.getTime()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            Map<String, String> params = parseParams(exchange.getRequestURI().getRawQuery());
            params.putAll(parseParams(readBody(exchange.getRequestBody())));
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/oauth/token") && method.equals("POST")) {
                answer = token(exchange, params);
                status = answer.has("error") ? (answer.getString("error").equals("invalid_client") ? 401 : 400) : 200;
            } else if (path.startsWith("/api/")) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                JSONObject account = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
                if (account == null) {
                    status = 401;
                    answer = new JSONObject().put("Code", "TokenIsExpired").put("Message", "Access token is invalid or expired");
                } else {
                    String resource = path.substring("/api/".length());
                    answer = api(account, method, resource, params);
                    if (answer.has("Code")) {
                        status = answer.optInt("Status", 404);
                        answer.remove("Status");
                    }
                }
            } else {
                status = 404;
                answer = new JSONObject().put("Code", "NotFound").put("Message", "Unknown path " + path);
            }
        } catch (Exception ex) {
            status = 500;
            Map<String, String> error = new HashMap<>();
            error.put("Code", "ServerError");
            error.put("Message", String.valueOf(ex));
            answer = new JSONObject(error);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject token(HttpExchange exchange, Map<String, String> params) throws JSONException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String credentials = auth != null && auth.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8) : "";
        JSONArray clients = data.getJSONArray("clients");
        boolean knownClient = false;
        for (int i = 0; i < clients.length(); i++) {
            JSONObject client = clients.getJSONObject(i);
            knownClient |= credentials.equals(client.getString("id") + ":" + client.getString("secret"));
        }
        if (!knownClient) return new JSONObject().put("error", "invalid_client");

        JSONObject account = null;
        if ("password".equals(params.get("grant_type"))) {
            account = findAccount(params.get("username"));
            if (account != null && !account.getString("password").equals(params.get("password"))) account = null;
        } else if ("refresh_token".equals(params.get("grant_type"))) {
            account = refreshTokens.remove(params.get("refresh_token"));
        } else {
            return new JSONObject().put("error", "unsupported_grant_type");
        }
        if (account == null) {
            return new JSONObject().put("error", "invalid_grant").put("error_description", "Invalid credentials");
        }
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, account);
        refreshTokens.put(refreshToken, account);
        return new JSONObject().put("access_token", accessToken).put("token_type", "Bearer")
                .put("refresh_token", refreshToken).put("expires_in", TOKEN_LIFETIME_SECONDS)
                .put("account_group", account.optInt("group"));
    }

    private JSONObject api(JSONObject account, String method, String resource, Map<String, String> params) throws JSONException {
        if (resource.equals("SystemTime")) {
            return new JSONObject().put("SystemTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        }
        if (resource.startsWith("PushDevices")) return pushDevices(account, method, resource, params);
        if (resource.startsWith("PushChanges/")) {
            JSONArray log = changeLogs.get(Long.parseLong(resource.substring("PushChanges/".length())));
            if (log == null || !registrations.get(Long.parseLong(resource.substring("PushChanges/".length()))).getString("login").equals(account.getString("login"))) {
                return error(404, "NotFound", "Unknown device registration");
            }
            JSONObject answer = new JSONObject().put("Changes", new JSONArray(log.toString()));
            for (int i = log.length() - 1; i >= 0; i--) log.remove(i);
            return answer;
        }

        JSONObject resources = account.getJSONObject("resources");
        JSONObject disabled = account.optJSONObject("disabled");
        String name = resource;
        Set<String> ids = null;
        int slash = resource.lastIndexOf('/');
        if (!resources.has(name) && (disabled == null || !disabled.has(name)) && slash > 0) {
            name = resource.substring(0, slash);
            ids = new HashSet<>();
            for (String id : resource.substring(slash + 1).split(",")) ids.add(id);
        }
        if (disabled != null && disabled.has(name)) {
            return new JSONObject(disabled.getJSONObject(name).toString()).put("Status", 403);
        }
        JSONObject stored = resources.optJSONObject(name);
        JSONObject answer = new JSONObject();
        if (stored == null) return answer;
        for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
            String key = keys.next();
            answer.put(key, filter(stored.get(key), ids, params.get("dateFrom"), params.get("dateTo")));
        }
        return answer;
    }

    private JSONObject pushDevices(JSONObject account, String method, String resource, Map<String, String> params) throws JSONException {
        String login = account.getString("login");
        if (method.equals("POST")) {
            JSONObject registration = new JSONObject().put("Id", ++lastRegistrationId)
                    .put("Provider", params.get("provider")).put("DeviceId", params.get("deviceId")).put("login", login);
            registrations.put(lastRegistrationId, registration);
            changeLogs.put(lastRegistrationId, new JSONArray());
            return new JSONObject().put("PushDevice", publicPart(registration));
        }
        if (resource.equals("PushDevices")) {
            JSONArray found = new JSONArray();
            for (JSONObject registration : registrations.values()) {
                if (registration.getString("login").equals(login) && registration.getString("Provider").equals(params.get("provider"))
                        && registration.getString("DeviceId").equals(params.get("deviceId"))) {
                    found.put(publicPart(registration));
                }
            }
            return new JSONObject().put("PushDevices", found);
        }
        long id = Long.parseLong(resource.substring("PushDevices/".length()));
        JSONObject registration = registrations.get(id);
        if (registration == null || !registration.getString("login").equals(login)) {
            return error(404, "NotFound", "Unknown device registration");
        }
        if (method.equals("DELETE")) {
            registrations.remove(id);
            changeLogs.remove(id);
            return new JSONObject();
        }
        return new JSONObject().put("PushDevice", publicPart(registration));
    }

    private static JSONObject publicPart(JSONObject registration) throws JSONException {
        return new JSONObject().put("Id", registration.getLong("Id")).put("Provider", registration.getString("Provider"))
                .put("DeviceId", registration.getString("DeviceId"));
    }

    private static JSONObject error(int status, String code, String message) throws JSONException {
        return new JSONObject().put("Status", status).put("Code", code).put("Message", message);
    }

    /** Keeps the records with the asked ids and, when dates are asked, those in the date range. */
    private static Object filter(Object value, Set<String> ids, String dateFrom, String dateTo) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray result = new JSONArray();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (matches(array.opt(i), ids, dateFrom, dateTo)) result.put(array.opt(i));
            }
            return result;
        }
        if (value instanceof JSONObject && dateFrom != null && isDateMap((JSONObject) value)) {
            JSONObject map = (JSONObject) value;
            JSONObject result = new JSONObject();
            for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (inRange(key, dateFrom, dateTo)) result.put(key, map.get(key));
            }
            return result;
        }
        return matches(value, ids, dateFrom, dateTo) ? value : JSONObject.NULL;
    }

    private static boolean isDateMap(JSONObject object) {
        Iterator<String> keys = object.keys();
        return keys.hasNext() && DATE_KEY.matcher(keys.next()).matches();
    }

    private static boolean matches(Object value, Set<String> ids, String dateFrom, String dateTo) throws JSONException {
        if (!(value instanceof JSONObject)) return ids == null;
        JSONObject record = (JSONObject) value;
        if (ids != null && !ids.contains(String.valueOf(record.opt("Id")))) return false;
        if (dateFrom == null) return true;
        for (String field : DATE_FIELDS) {
            if (record.has(field)) return inRange(record.getString(field), dateFrom, dateTo);
        }
        return true;
    }

    private static boolean inRange(String date, String dateFrom, String dateTo) {
        String day = date.length() > 10 ? date.substring(0, 10) : date;
        return day.compareTo(dateFrom) >= 0 && (dateTo == null || day.compareTo(dateTo) <= 0);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return buffer.toString("UTF-8");
    }

    private static Map<String, String> parseParams(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
