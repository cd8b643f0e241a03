// Stand-in for the app's REST backend, written from the app's callers (its API and its file
// fetches). JDK HttpServer on 127.0.0.1; catalogue from the seed file named by the
// system property backend.seed; accounts, comments, uploads, new content and orders in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final int PAGE_SIZE = 10;
    private static final String[] TYPES = {"book", "audio", "video", "image", "article", "journal"};

    private final int requestedPort;
    private final Path seedFilesDir;
    private final Store store;
    private Path uploadsDir;
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(int port) {
        this.requestedPort = port;
        Path seed = Paths.get(System.getProperty("backend.seed", "stubs/server/seed/seed.json")).toAbsolutePath();
        this.seedFilesDir = seed.getParent().resolve("files").normalize();
        try {
            this.store = new Store(seed);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read seed " + seed, e);
        }
    }

    public void start() throws IOException {
        uploadsDir = Files.createTempDirectory("backend-uploads");
        server = HttpServer.create(new InetSocketAddress(
                InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (uploadsDir != null) {
            deleteTree(uploadsDir);
            uploadsDir = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("backend.port", "8080"));
        final BackendServer backend = new BackendServer(port);
        backend.start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println(backend.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            HttpUtil.sendMessage(ex, 500, "Server error: " + e);
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> query = HttpUtil.parseQuery(ex.getRequestURI().getRawQuery());

        if (path.startsWith("/files/") && get) {
            serveFile(ex, path.substring("/files/".length()));
        } else if (path.startsWith("/pay/") && get) {
            payPage(ex, path.substring("/pay/".length()));
        } else if (path.startsWith("/api/curriculum/categories/") && get) {
            curriculumCategory(ex, path.substring("/api/curriculum/categories/".length()));
        } else if (get && path.equals("/api/contents")) {
            HttpUtil.sendJson(ex, 200, copy(store.contents));
        } else if (get && path.equals("/api/assessments")) {
            HttpUtil.sendJson(ex, 200, copy(store.assessments));
        } else if (get && path.equals("/api/classes")) {
            HttpUtil.sendJson(ex, 200, copy(store.classes));
        } else if (get && path.equals("/api/curriculum/categories")) {
            HttpUtil.sendJson(ex, 200, copy(store.categories));
        } else if (get && path.equals("/api/content")) {
            content(ex, query);
        } else if (get && path.equals("/api/mine")) {
            mine(ex, query);
        } else if (get && path.equals("/api/record")) {
            record(ex, query);
        } else if (post && path.equals("/auth/signup")) {
            signup(ex);
        } else if (post && path.equals("/auth/login")) {
            login(ex);
        } else if (post && path.equals("/api/newcomment")) {
            newComment(ex);
        } else if (post && path.equals("/api/upload")) {
            upload(ex);
        } else if (post && path.equals("/api/newcontent")) {
            newContent(ex);
        } else if (post && path.equals("/api/checkout")) {
            checkout(ex);
        } else {
            HttpUtil.sendMessage(ex, 404, "Not found");
        }
    }

    // ---- accounts ----

    private JsonObject readJson(HttpExchange ex) throws IOException {
        try {
            JsonElement el = JsonParser.parseString(new String(HttpUtil.readBody(ex), StandardCharsets.UTF_8));
            return el.isJsonObject() ? el.getAsJsonObject() : null;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private void signup(HttpExchange ex) throws IOException {
        JsonObject in = readJson(ex);
        if (in == null) {
            HttpUtil.sendMessage(ex, 400, "The request is not valid JSON");
            return;
        }
        String email = Store.str(in, "email").trim();
        String password = Store.str(in, "password");
        if (email.isEmpty() || password.isEmpty()) {
            HttpUtil.sendMessage(ex, 400, "Email and password are required");
            return;
        }
        synchronized (store) {
            if (store.emailTaken(email)) {
                HttpUtil.sendMessage(ex, 409, "An account with this email already exists");
                return;
            }
            String name = Store.str(in, "name").trim();
            store.addUser(email, name.isEmpty() ? email : name, password);
        }
        HttpUtil.sendMessage(ex, 200, "Account created, you may now sign in");
    }

    private void login(HttpExchange ex) throws IOException {
        JsonObject in = readJson(ex);
        if (in == null) {
            HttpUtil.sendMessage(ex, 400, "The request is not valid JSON");
            return;
        }
        Store.User u = store.authenticate(Store.str(in, "username"), Store.str(in, "password"));
        if (u == null) {
            HttpUtil.sendMessage(ex, 401, "Invalid email or password");
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("email", u.email);
        out.addProperty("accessToken", Store.randomHex(32));
        out.addProperty("username", u.name);
        out.addProperty("id", u.id);
        out.addProperty("xmppUsername", u.xmppUsername);
        out.addProperty("xmppPassword", u.xmppPassword);
        HttpUtil.sendJson(ex, 200, out);
    }

    // ---- catalogue ----

    private JsonArray copy(JsonArray arr) {
        synchronized (store) {
            return arr.deepCopy();
        }
    }

    private void curriculumCategory(HttpExchange ex, String idText) throws IOException {
        JsonObject c = null;
        try {
            c = store.category(Integer.parseInt(idText));
        } catch (NumberFormatException ignored) {
        }
        if (c == null) {
            HttpUtil.sendMessage(ex, 404, "Category not found");
            return;
        }
        synchronized (store) {
            c = c.deepCopy();
        }
        HttpUtil.sendJson(ex, 200, c);
    }

    /** Relative seed/upload paths become absolute URLs under this server's /files/. */
    private String absolute(String p) {
        if (p == null || p.isEmpty() || p.startsWith("http://") || p.startsWith("https://")) {
            return p == null ? "" : p;
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.startsWith("files/")) {
            p = p.substring("files/".length());
        }
        return getBaseUrl() + "/files/" + p;
    }

    /** A book as the app reads it: no internal keys, cover/authorCover/attachment absolute. */
    private JsonObject bookJson(JsonObject stored) {
        JsonObject b;
        synchronized (store) {
            b = stored.deepCopy();
        }
        b.remove("mediafiles");
        b.remove("related");
        b.remove("publisher");
        b.addProperty("cover", absolute(Store.str(b, "cover")));
        // No author cover is sent as absent (null in the app), as the media screens test for null.
        if (Store.str(b, "authorCover").isEmpty()) {
            b.remove("authorCover");
        } else {
            b.addProperty("authorCover", absolute(Store.str(b, "authorCover")));
        }
        b.addProperty("attachment", absolute(Store.str(b, "attachment")));
        if (!b.has("comments")) {
            b.add("comments", new JsonArray());
        }
        return b;
    }

    private JsonArray page(List<JsonObject> list, Map<String, String> query) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1").trim()));
        } catch (NumberFormatException ignored) {
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < list.size() && i < page * PAGE_SIZE; i++) {
            out.add(bookJson(list.get(i)));
        }
        return out;
    }

    private static int id(JsonObject b) {
        return b.get("id").getAsInt();
    }

    private static final int SLIDER_PER_TYPE = 3;

    private static final Comparator<JsonObject> NEWEST_FIRST = (a, b) -> Integer.compare(id(b), id(a));

    private void content(HttpExchange ex, Map<String, String> query) throws IOException {
        // The app's "mine" mode pages and refreshes through /api/content?mine=mine.
        if (query.containsKey("mine")) {
            mine(ex, query);
            return;
        }
        String term = query.getOrDefault("term", "").trim().toLowerCase(Locale.ROOT);
        boolean slider = false;
        Set<String> types = new LinkedHashSet<>();
        for (String key : query.keySet()) {
            String k = key.toLowerCase(Locale.ROOT);
            if (k.equals("slider")) {
                slider = true;
            } else if (!k.equals("term") && !k.equals("page") && !k.equals("user_id")) {
                types.add(k);
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject b : store.allBooks()) {
            String type = Store.str(b, "type").toLowerCase(Locale.ROOT);
            if (!types.isEmpty() && !types.contains(type)) {
                continue;
            }
            if (!term.isEmpty()
                    && !Store.str(b, "title").toLowerCase(Locale.ROOT).contains(term)
                    && !Store.str(b, "author").toLowerCase(Locale.ROOT).contains(term)
                    && !Store.str(b, "subtitle").toLowerCase(Locale.ROOT).contains(term)) {
                continue;
            }
            result.add(b);
        }
        // Grouped by type, books first, as the app puts a "Book" header before the first item and a
        // new header before each further group; newest first within a type.
        Collections.sort(result, Comparator.comparing((JsonObject b) -> !Store.str(b, "type").equalsIgnoreCase("book"))
                .thenComparing(b -> Store.str(b, "type").toLowerCase(Locale.ROOT)).thenComparing(NEWEST_FIRST));
        if (slider && term.isEmpty()) {
            // The slider shows the newest few of each type, every group whole on its one page (the
            // app asks for no second); the app's "More" rows lead to the rest.
            Map<String, Integer> perType = new HashMap<>();
            result.removeIf(b -> perType.merge(Store.str(b, "type").toLowerCase(Locale.ROOT), 1, Integer::sum) > SLIDER_PER_TYPE);
            JsonArray out = new JsonArray();
            result.forEach(b -> out.add(bookJson(b)));
            HttpUtil.sendJson(ex, 200, out);
            return;
        }
        HttpUtil.sendJson(ex, 200, page(result, query));
    }

    private void mine(HttpExchange ex, Map<String, String> query) throws IOException {
        String userId = query.getOrDefault("user_id", "").trim();
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject b : store.allBooks()) {
            if (!userId.isEmpty() && b.has("publisher") && Store.str(b, "publisher").equals(userId)) {
                result.add(b);
            }
        }
        Collections.sort(result, NEWEST_FIRST);
        HttpUtil.sendJson(ex, 200, page(result, query));
    }

    private JsonObject findBook(String idText) {
        try {
            return store.book(Integer.parseInt(idText.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void record(HttpExchange ex, Map<String, String> query) throws IOException {
        JsonObject book = findBook(query.getOrDefault("id", ""));
        if (book == null) {
            HttpUtil.sendMessage(ex, 404, "Book not found");
            return;
        }
        int ownId = id(book);
        String type = Store.str(book, "type");
        String category = Store.str(book, "category");
        Set<JsonObject> related = new LinkedHashSet<>();
        if (book.has("related")) {
            for (JsonElement el : book.getAsJsonArray("related")) {
                JsonObject r = store.book(el.getAsInt());
                if (r != null && id(r) != ownId) {
                    related.add(r);
                }
            }
        }
        for (JsonObject b : store.allBooks()) {
            if (id(b) != ownId && (Store.str(b, "type").equalsIgnoreCase(type)
                    || (!category.isEmpty() && Store.str(b, "category").equalsIgnoreCase(category)))) {
                related.add(b);
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject b : related) {
            items.add(bookJson(b));
        }
        JsonArray media = new JsonArray();
        JsonArray stored;
        synchronized (store) {
            stored = book.has("mediafiles") ? book.getAsJsonArray("mediafiles").deepCopy() : new JsonArray();
        }
        for (JsonElement el : stored) {
            JsonObject m = el.getAsJsonObject();
            m.addProperty("url", absolute(Store.str(m, "url")));
            if (Store.str(m, "type").isEmpty()) {
                m.addProperty("type", type);
            }
            if (!m.has("duration")) {
                m.addProperty("duration", 0);
            }
            media.add(m);
        }
        JsonObject out = new JsonObject();
        out.add("relateditems", items);
        out.add("mediafiles", media);
        HttpUtil.sendJson(ex, 200, out);
    }

    // ---- comments ----

    private void newComment(HttpExchange ex) throws IOException {
        Map<String, String> form = HttpUtil.parseForm(ex);
        JsonObject book = findBook(form.getOrDefault("book_id", ""));
        if (book == null) {
            HttpUtil.sendMessage(ex, 404, "Book not found");
            return;
        }
        int rating = 0;
        try {
            rating = (int) Float.parseFloat(form.getOrDefault("rating", "0").trim());
        } catch (NumberFormatException ignored) {
        }
        String user = "Guest";
        try {
            Store.User u = store.userById(Integer.parseInt(form.getOrDefault("user_id", "").trim()));
            if (u != null) {
                user = u.name;
            }
        } catch (NumberFormatException ignored) {
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("subject", form.getOrDefault("subject", ""));
        comment.addProperty("comment", form.getOrDefault("comment", ""));
        comment.addProperty("rating", rating);
        comment.addProperty("user", user);
        store.addComment(book, comment);
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        HttpUtil.sendJson(ex, 200, out);
    }

    // ---- uploads and new content ----

    private void upload(HttpExchange ex) throws IOException {
        HttpUtil.Part file = null;
        for (HttpUtil.Part p : HttpUtil.parseMultipart(ex)) {
            if ("file".equals(p.name) && p.filename != null) {
                file = p;
            }
        }
        if (file == null) {
            JsonObject out = new JsonObject();
            out.addProperty("status", 400);
            out.addProperty("message", "No file part named \"file\" was sent");
            HttpUtil.sendJson(ex, 400, out);
            return;
        }
        String original = file.filename.replace('\\', '/');
        original = original.substring(original.lastIndexOf('/') + 1);
        String safe = original.replaceAll("[^A-Za-z0-9._-]", "_");
        if (safe.isEmpty() || safe.startsWith(".")) {
            safe = "file" + safe;
        }
        String stored = store.nextUploadNumber() + "-" + safe;
        Files.write(uploadsDir.resolve(stored), file.data);
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("path", "uploads/" + stored);
        out.addProperty("name", original);
        HttpUtil.sendJson(ex, 200, out);
    }

    private static String typeWord(String s) {
        s = s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
        for (String t : TYPES) {
            if (t.equals(s)) {
                return t;
            }
        }
        return null;
    }

    private static String extensionType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".webm") || p.endsWith(".mkv")) {
            return "video";
        }
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
                || p.endsWith(".webp") || p.endsWith(".bmp")) {
            return "image";
        }
        if (p.endsWith(".mp3") || p.endsWith(".m4a") || p.endsWith(".aac") || p.endsWith(".ogg")
                || p.endsWith(".wav") || p.endsWith(".amr")) {
            return "audio";
        }
        return null;
    }

    private static List<String> splitList(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String piece : s.split("[,;\\n]")) {
                if (!piece.trim().isEmpty()) {
                    out.add(piece.trim());
                }
            }
        }
        return out;
    }

    private void newContent(HttpExchange ex) throws IOException {
        Map<String, String> form = HttpUtil.parseForm(ex);
        String title = form.getOrDefault("title", "").trim();
        if (title.isEmpty()) {
            HttpUtil.sendMessage(ex, 400, "A title is required");
            return;
        }
        List<String> files = splitList(form.get("audio_files"));
        List<String> labels = splitList(form.get("audio_labels"));
        String pdf = form.getOrDefault("pdflink", "").trim();

        // The form sends no type: the doctype label ("Book", "audio", ...) or the category names it;
        // otherwise the uploaded files tell (a document makes a book, media files their own kind).
        String type = typeWord(form.get("doctype"));
        if (type == null) {
            type = typeWord(form.get("category"));
        }
        if (type == null && pdf.isEmpty() && !files.isEmpty()) {
            type = extensionType(files.get(0));
        }
        if (type == null) {
            type = "book";
        }

        JsonObject b = new JsonObject();
        b.addProperty("title", title);
        b.addProperty("type", type);
        b.addProperty("subtitle", "");
        b.addProperty("author", form.getOrDefault("authors", ""));
        String cover = form.getOrDefault("cover", "").trim();
        b.addProperty("cover", cover.isEmpty() ? "covers/default.png" : cover);
        b.addProperty("source", form.getOrDefault("source", ""));
        b.addProperty("doctype", form.getOrDefault("doctype", ""));
        b.addProperty("docformat", form.getOrDefault("docformat", ""));
        b.addProperty("contenttype", form.getOrDefault("contenttype", ""));
        b.addProperty("currency", form.getOrDefault("currency", ""));
        b.addProperty("category", form.getOrDefault("category", ""));
        b.addProperty("language", form.getOrDefault("language", ""));
        b.addProperty("preface", form.getOrDefault("preface", ""));
        b.addProperty("mood", form.getOrDefault("mood", ""));
        b.addProperty("difficultylevel", form.getOrDefault("difficultylevel", ""));
        b.addProperty("price", form.getOrDefault("price", ""));
        b.addProperty("authorCover", "");
        b.addProperty("attachment", !pdf.isEmpty() ? pdf : (files.isEmpty() ? "" : files.get(0)));
        b.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        b.add("comments", new JsonArray());
        JsonArray media = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            JsonObject m = new JsonObject();
            m.addProperty("url", files.get(i));
            m.addProperty("title", i < labels.size() ? labels.get(i) : "Part " + (i + 1));
            String mt = extensionType(files.get(i));
            m.addProperty("type", mt != null ? mt : type);
            m.addProperty("duration", 0);
            media.add(m);
        }
        b.add("mediafiles", media);
        b.add("related", new JsonArray());
        b.addProperty("publisher", form.getOrDefault("userid", "").trim());
        store.addBook(b);

        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("id", id(b));
        HttpUtil.sendJson(ex, 200, out);
    }

    // ---- checkout and the payment page stand-in ----

    private static double price(JsonObject book) {
        try {
            String p = Store.str(book, "price").trim();
            return p.isEmpty() ? 0 : Double.parseDouble(p);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void checkout(HttpExchange ex) throws IOException {
        Map<String, String> form = HttpUtil.parseForm(ex);
        List<String> ids = splitList(form.get("books"));
        List<String> quantities = splitList(form.get("quantities"));
        if (ids.isEmpty()) {
            HttpUtil.sendMessage(ex, 400, "The cart is empty");
            return;
        }
        Store.Order order = new Store.Order();
        for (int i = 0; i < ids.size(); i++) {
            JsonObject book = findBook(ids.get(i));
            if (book == null) {
                HttpUtil.sendMessage(ex, 400, "Unknown item " + ids.get(i));
                return;
            }
            int quantity;
            try {
                quantity = i < quantities.size() ? Integer.parseInt(quantities.get(i)) : 1;
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            if (quantity < 1) {
                HttpUtil.sendMessage(ex, 400, "Invalid quantity for item " + ids.get(i));
                return;
            }
            Store.OrderLine line = new Store.OrderLine();
            line.book = book;
            line.quantity = quantity;
            line.lineTotal = quantity * price(book);
            order.lines.add(line);
            order.total += line.lineTotal;
            if (order.currency.isEmpty()) {
                order.currency = Store.str(book, "currency");
            }
        }
        store.addOrder(order);
        HttpUtil.sendText(ex, 200, "text/plain; charset=utf-8", getBaseUrl() + "/pay/" + order.id);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void payPage(HttpExchange ex, String idText) throws IOException {
        Store.Order order = null;
        try {
            order = store.order(Integer.parseInt(idText));
        } catch (NumberFormatException ignored) {
        }
        if (order == null) {
            HttpUtil.sendMessage(ex, 404, "Order not found");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Order ").append(order.id)
                .append("</title></head><body>\n<h1>Order ").append(order.id).append("</h1>\n")
                .append("<table border=\"1\"><tr><th>Item</th><th>Quantity</th><th>Price</th><th>Amount</th></tr>\n");
        for (Store.OrderLine line : order.lines) {
            String p = Store.str(line.book, "price");
            sb.append("<tr><td>").append(html(Store.str(line.book, "title"))).append("</td><td>")
                    .append(line.quantity).append("</td><td>")
                    .append(html(p.isEmpty() ? "free" : p + " " + Store.str(line.book, "currency")))
                    .append("</td><td>").append(String.format(Locale.ROOT, "%.2f", line.lineTotal))
                    .append("</td></tr>\n");
        }
        sb.append("</table>\n<p>Total: ").append(String.format(Locale.ROOT, "%.2f", order.total));
        if (!order.currency.isEmpty()) {
            sb.append(' ').append(html(order.currency));
        }
        sb.append("</p>\n<p>Status: ").append(order.status).append("</p>\n</body></html>\n");
        HttpUtil.sendText(ex, 200, "text/html; charset=utf-8", sb.toString());
    }

    // ---- files ----

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        Path base;
        if (rel.startsWith("uploads/")) {
            base = uploadsDir;
            rel = rel.substring("uploads/".length());
        } else {
            base = seedFilesDir;
        }
        Path file = base.resolve(rel).normalize();
        if (!file.startsWith(base) || !Files.isRegularFile(file)) {
            HttpUtil.sendMessage(ex, 404, "Not found");
            return;
        }
        HttpUtil.send(ex, 200, mimeType(file.getFileName().toString()), Files.readAllBytes(file));
    }

    private static String mimeType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".bmp")) return "image/bmp";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void deleteTree(Path dir) {
        try {
            if (Files.isDirectory(dir)) {
                try (java.util.stream.Stream<Path> s = Files.list(dir)) {
                    for (Path p : (Iterable<Path>) s::iterator) {
                        deleteTree(p);
                    }
                }
            }
            Files.deleteIfExists(dir);
        } catch (IOException ignored) {
        }
    }
}
