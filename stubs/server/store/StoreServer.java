/*
 * Stand-in for the store's delivery API (the store plug-in's server, which this machine can't
 * have), written from the calls the delivery app makes. It answers the same POSTed form fields with
 * the same JSON keys, from a data file held in memory.
 */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A small HTTP server for the delivery app. Every call is a POST of form fields to
 * {@code /?route=kbdeliveryboyapp/api&version=1.1&method=<method>&iso_code=<language>}, and every
 * answer is a JSON object whose values are strings (except the statistics' {@code y_values}).
 */
public class StoreServer {

    /**
     * Answers the delivery app's POSTed calls from one JSON data file that the constructor reads
     * into memory; changes stay in memory and are never written to the file. start binds a
     * loopback HttpServer. Each request's form body is decoded and routed by its method query
     * parameter to a handler, which runs while holding the lock on the shared data tree, and
     * /avatar.png is read from the data file's folder. Methods other than login, password reset
     * and logout need a delivery person found by case-insensitive e-mail, and they see only orders
     * whose delivery_boy_id equals that person's id. Any exception gives an empty 500 reply.
     */
    private static final Logger LOG = Logger.getLogger("store");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> PERSON_METHODS = Set.of("appGetProfile", "appDashboard", "appGetOrders",
            "appGetOrderDetails", "appAcceptOrderAssignment", "appMarkOrderDelivered", "appAddOrderComment",
            "appGetNotifications", "appGetDeliveredStats", "appChangeWorkStatus", "appReceiveEmailNotifications");

    /** The data file's contents; every change is made here only, never written back. */
    public final JsonObject data;

    private final Path folder;
    private HttpServer server;

    /** Loads the data file into {@link #data}. */
    public StoreServer(Path dataFile) {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + dataFile, e);
        }
        folder = dataFile.toAbsolutePath().getParent();
    }

    /** Binds 127.0.0.1 on the port (0 = any free one) and returns the port actually used. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops the server at once. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the server: args are [port (8080)] [data file (stubs/store-data.json)]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/store-data.json");
        int actual = new StoreServer(file).start(port);
        System.out.println("Store replacement listening on http://127.0.0.1:" + actual + "/");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().equals("/avatar.png")) {
                send(exchange, "image/png", Files.readAllBytes(folder.resolve("avatar.png")));
                return;
            }
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = parseForm(body);
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            }
            JsonObject answer;
            synchronized (data) {
                answer = dispatch(query.getOrDefault("method", ""), form, host);
            }
            send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Request failed", e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Decodes {@code a=1&b=2} (URL-encoded UTF-8); null or empty gives an empty map. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- Methods ----

    private JsonObject dispatch(String method, Map<String, String> form, String host) {
        String email = form.getOrDefault("email", "").trim();
        switch (method) {
            case "appLogin": return login(email, form.getOrDefault("password", ""), host);
            case "appForgotPasswordSendCode": return sendCode(email);
            case "appForgotPasswordValidateCode": return validateCode(email, form.getOrDefault("code", ""));
            case "appResetPassword": return resetPassword(email, form);
            case "appLogout": return result(new JsonObject(), true, "You have been logged out");
            default: break;
        }
        JsonObject answer = base(email);
        JsonObject person = person(email);
        if (person == null) {
            return result(answer, false, PERSON_METHODS.contains(method) ? "Unknown delivery person"
                    : "Unknown method: " + method);
        }
        switch (method) {
            case "appGetProfile": return profile(answer, person, host);
            case "appDashboard": return dashboard(answer, person);
            case "appGetOrders": return orders(answer, person, form);
            case "appGetOrderDetails": return orderDetails(answer, person, form.getOrDefault("order_id", ""));
            case "appAcceptOrderAssignment": return acceptOrder(answer, person, form);
            case "appMarkOrderDelivered": return markDelivered(answer, person, form);
            case "appAddOrderComment": return addComment(answer, person, form);
            case "appGetNotifications": return notifications(answer, person, form);
            case "appGetDeliveredStats": return stats(answer, person, form);
            case "appChangeWorkStatus":
                person.addProperty("work_status", "1".equals(form.get("status")) ? "1" : "0");
                return result(answer, true, "Work status updated");
            case "appReceiveEmailNotifications":
                person.addProperty("receive_email", "1".equals(form.get("active")) ? "1" : "0");
                return result(answer, true, "E-mail notification setting updated");
            default:
                return result(answer, false, "Unknown method: " + method);
        }
    }

    private JsonObject login(String email, String password, String host) {
        JsonObject person = person(email);
        boolean ok = person != null && str(person, "password").equals(password);
        boolean disabled = ok && !"1".equals(str(person, "enabled"));
        JsonObject answer = new JsonObject();
        answer.addProperty("install_module", str(store(), "install_module"));
        answer.addProperty("is_delivery_boy_disabled", disabled ? "1" : "0");
        JsonObject user = new JsonObject();
        if (!ok) {
            result(user, false, "Invalid email or password");
        } else if (disabled) {
            result(user, false, "This account is disabled");
        } else {
            result(user, true, "Welcome " + str(person, "name"));
            user.addProperty("delivery_boy_id", str(person, "id"));
            user.addProperty("delivery_boy_name", str(person, "name"));
            user.addProperty("email", str(person, "email"));
            user.addProperty("src", src(person, host));
            user.addProperty("work_status", str(person, "work_status"));
            user.addProperty("receive_email", str(person, "receive_email"));
        }
        answer.add("login_user", user);
        answer.addProperty("privacy_policy_url", str(store(), "privacy_policy_url"));
        return answer;
    }

    private JsonObject sendCode(String email) {
        JsonObject person = person(email);
        if (person == null) {
            return result(new JsonObject(), false, "No delivery person with this e-mail");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        person.addProperty("reset_code", code);
        LOG.info("Password reset code for " + str(person, "email") + ": " + code);
        return result(new JsonObject(), true, "A verification code was sent to " + str(person, "email"));
    }

    private JsonObject validateCode(String email, String code) {
        return codeMatches(person(email), code)
                ? result(new JsonObject(), true, "The code is valid")
                : result(new JsonObject(), false, "Invalid verification code");
    }

    private JsonObject resetPassword(String email, Map<String, String> form) {
        JsonObject person = person(email);
        String password = form.getOrDefault("new_password", "");
        if (!codeMatches(person, form.getOrDefault("code", ""))) {
            return result(new JsonObject(), false, "Invalid verification code");
        }
        if (password.isEmpty()) {
            return result(new JsonObject(), false, "Please enter a new password");
        }
        person.addProperty("password", password);
        person.addProperty("reset_code", "");
        return result(new JsonObject(), true, "Your password has been reset");
    }

    private static boolean codeMatches(JsonObject person, String code) {
        return person != null && !str(person, "reset_code").isEmpty() && str(person, "reset_code").equals(code.trim());
    }

    private JsonObject profile(JsonObject answer, JsonObject person, String host) {
        JsonObject details = new JsonObject();
        for (String key : new String[] {"email", "name", "src", "vehicle", "vehicle_number", "account_number",
                "ifsc", "dob", "address", "phone_number"}) {
            details.addProperty(key, key.equals("src") ? src(person, host) : str(person, key));
        }
        answer.add("delivery_boy_details", details);
        return answer;
    }

    private JsonObject dashboard(JsonObject answer, JsonObject person) {
        answer.addProperty("admin_phone_number", str(store(), "admin_phone_number"));
        JsonArray counts = new JsonArray();
        JsonArray pickedUp = new JsonArray();
        List<JsonObject> orders = ordersOf(person);
        for (String group : new String[] {"assigned", "inprogress", "delivered"}) {
            JsonObject count = new JsonObject();
            count.addProperty("order_type", group);
            count.addProperty("count", String.valueOf(orders.stream().filter(o -> group.equals(group(o))).count()));
            counts.add(count);
        }
        for (JsonObject order : orders) {
            if ("inprogress".equals(group(order))) {
                JsonObject item = new JsonObject();
                item.add("shipping_address", order.get("shipping_address").deepCopy());
                pickedUp.add(item);
            }
        }
        answer.add("orders_count", counts);
        answer.add("pickedup_orders", pickedUp);
        return answer;
    }

    private JsonObject orders(JsonObject answer, JsonObject person, Map<String, String> form) {
        JsonObject filter = new JsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(form.getOrDefault("filter", ""));
            if (parsed.isJsonObject()) {
                filter = parsed.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // A missing or broken filter lists everything.
        }
        String status = str(filter, "order_status").toLowerCase(Locale.ROOT);
        String reference = str(filter, "order_reference").trim().toLowerCase(Locale.ROOT);
        String after = str(filter, "after_date").trim();
        String till = str(filter, "till_date").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : ordersOf(person)) {
            String day = day(str(order, "date_added"));
            if ((status.isEmpty() || status.equals(group(order)))
                    && str(order, "order_number").toLowerCase(Locale.ROOT).contains(reference)
                    && (after.isEmpty() || day.compareTo(after) >= 0)
                    && (till.isEmpty() || day.compareTo(till) <= 0)) {
                found.add(order);
            }
        }
        Comparator<JsonObject> byDate = Comparator.comparing(o -> str(o, "date_added"));
        found.sort("earlier".equalsIgnoreCase(str(filter, "sort_by")) ? byDate : byDate.reversed());
        JsonArray history = new JsonArray();
        for (JsonObject order : page(found, form)) {
            history.add(history(order));
        }
        result(answer, true, history.size() == 0 ? "No orders found" : "");
        answer.add("order_history", history);
        return answer;
    }

    private JsonObject orderDetails(JsonObject answer, JsonObject person, String orderId) {
        JsonObject order = orderOf(person, orderId);
        if (order == null) {
            return result(answer, false, "Order not found");
        }
        JsonObject details = new JsonObject();
        details.add("order_history", history(order));
        details.addProperty("order_comment", str(order, "order_comment"));
        details.add("shipping_address", order.get("shipping_address").deepCopy());
        JsonObject contact = new JsonObject();
        contact.addProperty("phone", str(order, "contact_phone"));
        details.add("contact_details", contact);
        details.add("deliver_boy_comments", comments(order).deepCopy());
        result(answer, true, "");
        answer.add("order_details", details);
        return answer;
    }

    private JsonObject acceptOrder(JsonObject answer, JsonObject person, Map<String, String> form) {
        String orderId = form.getOrDefault("order_id", "");
        JsonObject order = orderOf(person, orderId);
        if (order == null) {
            return result(answer, false, "Order not found");
        }
        if ("1".equals(form.get("accept"))) {
            order.addProperty("accepted", "1");
            orderDetails(answer, person, orderId);
            answer.addProperty("message", "Order accepted");
            return answer;
        }
        order.addProperty("delivery_boy_id", "");
        order.addProperty("accepted", "0");
        order.addProperty("reject_reason", form.getOrDefault("reason", ""));
        return result(answer, true, "Order rejected");
    }

    private JsonObject markDelivered(JsonObject answer, JsonObject person, Map<String, String> form) {
        JsonObject order = orderOf(person, form.getOrDefault("order_id", ""));
        if (order == null) {
            return result(answer, false, "Order not found");
        }
        if (!str(order, "delivery_code").equals(form.getOrDefault("code", "").trim())) {
            return result(answer, false, "Invalid code");
        }
        order.addProperty("status", "delivered");
        order.addProperty("delivered_date", LocalDateTime.now().format(DATE_TIME));
        return result(answer, true, "Order marked as delivered");
    }

    private JsonObject addComment(JsonObject answer, JsonObject person, Map<String, String> form) {
        JsonObject order = orderOf(person, form.getOrDefault("order_id", ""));
        String text = form.getOrDefault("comment", "").trim();
        if (order == null) {
            return result(answer, false, "Order not found");
        }
        if (text.isEmpty()) {
            return result(answer, false, "Please enter a comment");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("name", str(person, "name"));
        comment.addProperty("date", LocalDateTime.now().format(DATE_TIME));
        comment.addProperty("comment", text);
        comments(order).add(comment);
        return result(answer, true, "Comment added");
    }

    private JsonObject notifications(JsonObject answer, JsonObject person, Map<String, String> form) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("notifications")) {
            JsonObject note = element.getAsJsonObject();
            if (str(note, "delivery_boy_id").equals(str(person, "id"))) {
                mine.add(note);
            }
        }
        mine.sort(Comparator.comparing((JsonObject n) -> str(n, "date_added")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject note : page(mine, form)) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"title", "message", "order_type", "order_id", "order_reference"}) {
                item.addProperty(key, str(note, key));
            }
            list.add(item);
        }
        answer.add("notifications", list);
        return answer;
    }

    private JsonObject stats(JsonObject answer, JsonObject person, Map<String, String> form) {
        LocalDate today = LocalDate.now();
        List<String> labels = new ArrayList<>();
        String type = form.getOrDefault("filter_type", "");
        if (type.equals("last_year")) {
            for (YearMonth m = YearMonth.from(today).minusMonths(11); !m.isAfter(YearMonth.from(today)); m = m.plusMonths(1)) {
                labels.add(m.toString());
            }
        } else {
            LocalDate from;
            LocalDate to = today;
            switch (type) {
                case "today": from = today; break;
                case "last_week": from = today.minusDays(6); break;
                case "last_month": from = today.minusDays(29); break;
                case "custom":
                    try {
                        from = LocalDate.parse(form.getOrDefault("from_date", "").trim());
                        to = LocalDate.parse(form.getOrDefault("to_date", "").trim());
                    } catch (DateTimeParseException e) {
                        return result(answer, false, "Please choose a valid date range");
                    }
                    if (to.isBefore(from)) {
                        return result(answer, false, "The start date must not be after the end date");
                    }
                    break;
                default:
                    return result(answer, false, "Unknown filter type: " + type);
            }
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                labels.add(d.toString());
            }
        }
        JsonArray xValues = new JsonArray();
        JsonArray yValues = new JsonArray();
        for (String label : labels) {
            int count = 0;
            for (JsonObject order : ordersOf(person)) {
                if ("delivered".equals(group(order)) && str(order, "delivered_date").startsWith(label)) {
                    count++;
                }
            }
            xValues.add(label);
            yValues.add(count);
        }
        JsonObject statistics = new JsonObject();
        statistics.add("x_values", xValues);
        statistics.add("y_values", yValues);
        result(answer, true, "");
        answer.add("statistics", statistics);
        return answer;
    }

    // ---- Helpers ----

    private JsonObject store() {
        return data.getAsJsonObject("store");
    }

    /** The install_module and is_delivery_boy_disabled keys that nearly every answer carries. */
    private JsonObject base(String email) {
        JsonObject answer = new JsonObject();
        JsonObject person = person(email);
        answer.addProperty("install_module", str(store(), "install_module"));
        answer.addProperty("is_delivery_boy_disabled",
                person != null && !"1".equals(str(person, "enabled")) ? "1" : "0");
        return answer;
    }

    private static JsonObject result(JsonObject answer, boolean success, String message) {
        answer.addProperty("status", success ? "success" : "failure");
        answer.addProperty("message", message);
        return answer;
    }

    /** The delivery person with this e-mail (case-insensitive), or null. */
    private JsonObject person(String email) {
        for (JsonElement element : data.getAsJsonArray("delivery_boys")) {
            JsonObject person = element.getAsJsonObject();
            if (!email.isEmpty() && str(person, "email").equalsIgnoreCase(email)) {
                return person;
            }
        }
        return null;
    }

    private List<JsonObject> ordersOf(JsonObject person) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (str(order, "delivery_boy_id").equals(str(person, "id"))) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** The order with this id if it is assigned to the person, or null. */
    private JsonObject orderOf(JsonObject person, String orderId) {
        for (JsonObject order : ordersOf(person)) {
            if (str(order, "order_id").equals(orderId.trim())) {
                return order;
            }
        }
        return null;
    }

    /** The status group the app shows: "assigned", "inprogress" or "delivered". */
    private static String group(JsonObject order) {
        switch (str(order, "status").toLowerCase(Locale.ROOT)) {
            case "assigned": case "accepted": return "assigned";
            case "inprogress": case "picked up": return "inprogress";
            case "delivered": return "delivered";
            default: return "";
        }
    }

    /** The OrderHistory object the app reads for an order. */
    private static JsonObject history(JsonObject order) {
        JsonObject item = new JsonObject();
        item.addProperty("order_id", str(order, "order_id"));
        item.addProperty("order_number", str(order, "order_number"));
        item.addProperty("name", str(order, "customer_name"));
        for (String key : new String[] {"total", "date_added", "assigned_date", "status", "accepted",
                "payment_to_be_collected"}) {
            item.addProperty(key, str(order, key));
        }
        return item;
    }

    private static JsonArray comments(JsonObject order) {
        if (!order.has("deliver_boy_comments")) {
            order.add("deliver_boy_comments", new JsonArray());
        }
        return order.getAsJsonArray("deliver_boy_comments");
    }

    /** One page of the list by item_count (default 10) and 1-based page_number; past the end is empty. */
    private static <T> List<T> page(List<T> list, Map<String, String> form) {
        int count = number(form.get("item_count"), 10);
        int page = number(form.get("page_number"), 1);
        int from = (int) Math.min((long) (page - 1) * count, list.size());
        return list.subList(from, Math.min(from + count, list.size()));
    }

    private static int number(String text, int fallback) {
        try {
            int value = Integer.parseInt(text.trim());
            return value > 0 ? value : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String day(String dateTime) {
        return dateTime.length() >= 10 ? dateTime.substring(0, 10) : dateTime;
    }

    /** The person's picture URL: avatar.png is served by this server, anything else is kept. */
    private static String src(JsonObject person, String host) {
        String src = str(person, "src");
        return src.equals("avatar.png") ? "http://" + host + "/avatar.png" : src;
    }

    /** The string value of a key, or "" when it is missing or null. */
    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
