package com.calvevik.zoopfeedback.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the feedback server, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers the calls of RESTService and PaymentService from data kept in memory, seeded from
 * stubs/server/seed.json. JSON keys are snake_case and dates "yyyy-MM-dd HH:mm:ss", as the app's
 * Gson reads them. It also serves the invoice pages and the logo and banner images that its data
 * points at, and takes ACRA's crash reports at /error-reporting. Start it with:
 * FeedbackServer PORT [SEED_FILE].
 */
public class FeedbackServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final File dir;
    private final JsonObject data;
    private final String base;
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final List<Map<String, String>> reviews = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> sends = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public FeedbackServer(int port, File seed) throws IOException {
        this.dir = seed.getAbsoluteFile().getParentFile();
        this.data = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        FeedbackServer server = new FeedbackServer(port, seed).start();
        System.out.println("Feedback stand-in server on " + server.url());
    }

    public FeedbackServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's setting zoop.service.url points at. */
    public String url() {
        return base + "/";
    }

    /** Every review stored, field by field as received. */
    public List<Map<String, String>> reviews() {
        return reviews;
    }

    /** Every invoice sent by email or SMS. */
    public List<Map<String, String>> sends() {
        return sends;
    }

    /** Every crash report that ACRA posted, field by field. */
    public List<Map<String, String>> crashReports() {
        return crashReports;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                File file = new File(dir, "images/" + new File(path).getName());
                if (!file.isFile()) {
                    send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            if (path.startsWith("/invoices/")) {
                invoicePage(ex, Long.parseLong(path.substring("/invoices/".length())));
                return;
            }
            Map<String, String> form = form(ex);
            if (path.equals("/api/login")) {
                login(ex, form);
                return;
            }
            if (path.equals("/error-reporting")) {
                crashReports.add(form);
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            JsonObject user = tokens.get(bearer(ex));
            if (user == null) {
                json(ex, 401, error("token_expired"));
                return;
            }
            long locationId = user.get("location_id").getAsLong();
            if (path.equals("/api/get-template")) {
                json(ex, 200, templates(Long.parseLong(form.get("location_id"))));
            } else if (path.equals("/api/active-transactions")) {
                activeTransactions(ex, locationId);
            } else if (path.equals("/api/transaction-status")) {
                transactionStatus(ex, locationId, Long.parseLong(form.get("transaction_id")));
            } else if (path.equals("/api/save-review")) {
                saveReview(ex, form);
            } else if (path.equals("/api/send-invoice-by-email")) {
                sendInvoice(ex, locationId, form, "email_address", "patron_email");
            } else if (path.equals("/api/send-invoice-by-sms")) {
                sendInvoice(ex, locationId, form, "mobile_number", "patron_mobile");
            } else if (path.startsWith("/api/payment-information/")) {
                paymentInformation(ex, Long.parseLong(path.substring("/api/payment-information/".length())));
            } else {
                json(ex, 404, error("not_found"));
            }
        } catch (RuntimeException e) {
            json(ex, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private void login(HttpExchange ex, Map<String, String> form) throws IOException {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("username").getAsString().equals(form.get("email"))
                    && u.get("password").getAsString().equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                long locationId = u.get("location_id").getAsLong();
                JsonObject location = find("locations", "location_id", locationId);
                JsonObject reply = templates(locationId);
                reply.add("business", find("businesses", "business_id", u.get("business_id").getAsLong()));
                reply.add("brand", find("brands", "brand_id", location.get("brand_id").getAsLong()));
                reply.add("location", location);
                JsonObject user = new JsonObject();
                for (String key : new String[]{"id", "business_id", "location_id", "device_pin"}) {
                    user.add(key, u.get(key));
                }
                reply.add("user", user);
                reply.addProperty("token", token);
                reply.add("user_type", u.get("user_type"));
                json(ex, 200, reply);
                return;
            }
        }
        json(ex, 401, error("invalid_credentials"));
    }

    /** The location's ad hoc and transaction templates, and its banner when it has one. */
    private JsonObject templates(long locationId) {
        JsonObject reply = new JsonObject();
        JsonArray adhoc = new JsonArray();
        JsonArray txn = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("templates")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("location_id").getAsLong() == locationId) {
                ("TXN".equals(t.get("usage_type").getAsString()) ? txn : adhoc).add(t);
            }
        }
        reply.add("adhoc_templates", adhoc);
        reply.add("txn_templates", txn);
        reply.add("banner", find("banners", "location_id", locationId));
        return reply;
    }

    private void activeTransactions(HttpExchange ex, long locationId) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("location_id").getAsLong() == locationId && !"REVIEWED".equals(t.get("review_status").getAsString())) {
                list.add(t);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.add("transaction_list", list);
        json(ex, 200, reply);
    }

    private void transactionStatus(HttpExchange ex, long locationId, long transactionId) throws IOException {
        JsonObject t = find("transactions", "transaction_id", transactionId);
        if (t == null || t.get("location_id").getAsLong() != locationId) {
            json(ex, 200, status("NOT_FOUND", "No such transaction at this location."));
        } else if ("REVIEWED".equals(t.get("review_status").getAsString())) {
            json(ex, 200, status("REVIEWED", "This bill has already been reviewed."));
        } else {
            json(ex, 200, status("VALID", null));
        }
    }

    private void saveReview(HttpExchange ex, Map<String, String> form) throws IOException {
        if (find("templates", "template_id", Long.parseLong(form.get("template_id"))) == null) {
            json(ex, 400, error("unknown_template"));
            return;
        }
        long reviewId;
        synchronized (reviews) {
            reviewId = reviews.size() + 1;
            form.put("review_id", String.valueOf(reviewId));
            reviews.add(form);
        }
        if ("TXN".equals(form.get("review_type"))) {
            JsonObject t = find("transactions", "transaction_id", Long.parseLong(form.get("transaction_id")));
            if (t != null) {
                t.addProperty("review_status", "REVIEWED");
            }
        }
        print("Review stored", form);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("review_id", reviewId);
        json(ex, 200, reply);
    }

    private void sendInvoice(HttpExchange ex, long locationId, Map<String, String> form, String field, String stored) throws IOException {
        JsonObject t = find("transactions", "transaction_id", Long.parseLong(form.get("transaction_id")));
        if (t == null || t.get("location_id").getAsLong() != locationId || t.get("invoice").isJsonNull()) {
            json(ex, 200, status("NOT_FOUND", "No invoice for this transaction."));
            return;
        }
        t.addProperty(stored, form.get(field));
        sends.add(form);
        print("Invoice sent", form);
        json(ex, 200, status("SUCCESS", null));
    }

    private void paymentInformation(HttpExchange ex, long invoiceId) throws IOException {
        JsonObject payment = find("payments", "invoice_id", invoiceId);
        if (payment == null) {
            json(ex, 404, error("no_payment"));
        } else {
            JsonObject reply = new JsonObject();
            reply.add("details", payment.get("details"));
            json(ex, 200, reply);
        }
    }

    private void invoicePage(HttpExchange ex, long invoiceId) throws IOException {
        for (JsonElement e : data.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("invoice_id").getAsLong() == invoiceId && !t.get("invoice").isJsonNull()) {
                String html = "<html><body><h1>Invoice " + invoiceId + "</h1>"
                        + "<p>Bill " + t.get("transaction_identifier").getAsString() + "</p>"
                        + "<p>Amount " + t.get("transaction_amount").getAsString() + "</p>"
                        + "<p>Status " + t.getAsJsonObject("invoice").get("payment_status").getAsString() + "</p>"
                        + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, "text/plain", "no such invoice".getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject find(String list, String key, long id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject error(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return o;
    }

    private static JsonObject status(String status, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("reason", reason);
        return o;
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void print(String what, Map<String, String> fields) {
        StringBuilder sb = new StringBuilder(what).append(':');
        for (Map.Entry<String, String> f : fields.entrySet()) {
            sb.append("\n  ").append(f.getKey()).append(" = ").append(f.getValue());
        }
        System.out.println(sb);
    }

    /** Writes a reply; the data's relative *_url values are made to point at this server. */
    private void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json", GSON.toJson(withUrls(body.deepCopy())).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement withUrls(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                withUrls(c);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                JsonElement v = f.getValue();
                if (f.getKey().endsWith("_url") && v.isJsonPrimitive() && v.getAsString().startsWith("/")) {
                    f.setValue(new com.google.gson.JsonPrimitive(base + v.getAsString()));
                } else {
                    withUrls(v);
                }
            }
        }
        return e;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
