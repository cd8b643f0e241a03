// Stand-in for the app's REST backend, written from the app's callers: the data it
// keeps (accounts, catalogue from the seed file, comments, uploads, orders).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final class User {
        int id;
        String email;
        String name;
        String salt;
        String passwordHash;
        String xmppUsername;
        String xmppPassword;
    }

    static final class OrderLine {
        JsonObject book;
        int quantity;
        double lineTotal;
    }

    static final class Order {
        int id;
        List<OrderLine> lines = new ArrayList<>();
        double total;
        String currency = "";
        String status = "unpaid";
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<Integer, User> usersById = new LinkedHashMap<>();
    /** Books as answered to the app, plus the internal keys mediafiles, related and publisher. */
    final List<JsonObject> books = new ArrayList<>();
    final JsonArray contents;
    final JsonArray assessments;
    final JsonArray classes;
    final JsonArray categories;
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private int nextUserId = 1;
    private int nextBookId = 1;
    private int nextOrderId = 1;
    private int nextUploadId = 1;

    Store(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        contents = array(seed, "contents");
        assessments = array(seed, "assessments");
        classes = array(seed, "classes");
        categories = array(seed, "curriculumCategories");
        for (JsonElement el : array(seed, "books")) {
            JsonObject book = el.getAsJsonObject();
            books.add(book);
            nextBookId = Math.max(nextBookId, book.get("id").getAsInt() + 1);
        }
        for (JsonElement el : array(seed, "users")) {
            JsonObject u = el.getAsJsonObject();
            addUser(str(u, "email"), str(u, "name"), str(u, "password"));
        }
    }

    private static JsonArray array(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        return el != null && el.isJsonArray() ? el.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        return el == null || el.isJsonNull() ? "" : el.getAsString();
    }

    // ---- accounts ----

    synchronized boolean emailTaken(String email) {
        return usersByEmail.containsKey(email.trim().toLowerCase());
    }

    synchronized User addUser(String email, String name, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.email = email.trim();
        u.name = name;
        u.salt = randomHex(8);
        u.passwordHash = hash(u.salt, password);
        u.xmppUsername = "user" + u.id;
        u.xmppPassword = randomHex(8);
        usersByEmail.put(u.email.toLowerCase(), u);
        usersById.put(u.id, u);
        return u;
    }

    /** The user whose email and password match, or null. */
    synchronized User authenticate(String email, String password) {
        User u = usersByEmail.get(email.trim().toLowerCase());
        if (u == null || !u.passwordHash.equals(hash(u.salt, password))) {
            return null;
        }
        return u;
    }

    synchronized User userById(int id) {
        return usersById.get(id);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- catalogue ----

    synchronized List<JsonObject> allBooks() {
        return new ArrayList<>(books);
    }

    synchronized JsonObject book(int id) {
        for (JsonObject b : books) {
            if (b.get("id").getAsInt() == id) {
                return b;
            }
        }
        return null;
    }

    synchronized JsonObject addBook(JsonObject book) {
        book.addProperty("id", nextBookId++);
        books.add(book);
        return book;
    }

    synchronized void addComment(JsonObject book, JsonObject comment) {
        JsonElement list = book.get("comments");
        if (list == null || !list.isJsonArray()) {
            list = new JsonArray();
            book.add("comments", list);
        }
        list.getAsJsonArray().add(comment);
    }

    synchronized JsonObject category(int id) {
        for (JsonElement el : categories) {
            JsonObject c = el.getAsJsonObject();
            if (c.has("id") && c.get("id").getAsInt() == id) {
                return c;
            }
        }
        return null;
    }

    // ---- uploads and orders ----

    synchronized int nextUploadNumber() {
        return nextUploadId++;
    }

    synchronized Order addOrder(Order order) {
        order.id = nextOrderId++;
        orders.put(order.id, order);
        return order;
    }

    synchronized Order order(int id) {
        return orders.get(id);
    }
}
