// Stand-in for the app's backend (the real one can't be had): see BackendServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the app's backend: the in-memory state of the backend replacement, seeded from
 * config.json, catalog.json and account.json beside it on the class path (under /server/).
 */
public class Store {

    public final JsonObject config = load("config.json");
    public final JsonObject catalog = load("catalog.json");
    public final List<JsonObject> accounts = new ArrayList<>();
    public final Map<String, JsonObject> sessions = new HashMap<>();
    /** Events received by the event log, each {"stream":..,"payload":..}. */
    public final JsonArray events = new JsonArray();
    private int nextId = 100000;

    public Store() {
        accounts.add(load("account.json"));
    }

    static JsonObject load(String name) {
        InputStream in = Store.class.getResourceAsStream("/server/" + name);
        if (in == null) throw new IllegalStateException("seed file missing from the class path: /server/" + name);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public int newId() {
        return nextId++;
    }

    public static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The backend's time stamp form, "yyyy-MM-dd HH:mm:ss" in UTC. */
    public static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    public String currency() {
        return config.getAsJsonObject("base_config").get("default_currency").getAsString();
    }

    public JsonObject price(double amount) {
        JsonObject p = new JsonObject();
        p.addProperty("amount", String.format(Locale.US, "%.2f", amount));
        p.addProperty("currency", currency());
        return p;
    }

    public static double amount(JsonElement price) {
        if (price == null || !price.isJsonObject()) return 0;
        return Double.parseDouble(price.getAsJsonObject().get("amount").getAsString());
    }

    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public JsonObject accountByEmail(String email) {
        for (JsonObject a : accounts) {
            if (str(a.getAsJsonObject("user"), "email").equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    /** Opens a session for the account and answers the BBXSession shape. */
    public JsonObject openSession(JsonObject account) {
        String id = token();
        sessions.put(id, account);
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("authentication_token", str(account, "authentication_token"));
        s.add("user", user(account));
        return s;
    }

    /** The user record with its computed point value. */
    public JsonObject user(JsonObject account) {
        JsonObject u = account.getAsJsonObject("user");
        double perPoint = config.get("point_value").getAsDouble();
        u.add("point_value", price(u.get("point_balance").getAsInt() * perPoint));
        return u;
    }

    // ----- catalog

    public JsonArray products() {
        return catalog.getAsJsonArray("products");
    }

    /** A product by id, or by the id of one of its options; null if none. */
    public JsonObject product(int id) {
        for (JsonElement e : products()) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsInt() == id) return p;
        }
        return null;
    }

    public JsonObject productOrOption(int id) {
        JsonObject p = product(id);
        if (p != null) return p;
        for (JsonElement e : products()) {
            JsonArray options = e.getAsJsonObject().getAsJsonArray("options");
            if (options == null) continue;
            for (JsonElement o : options) {
                if (o.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject productOr404(int id) {
        JsonObject p = product(id);
        if (p == null) throw new BackendServer.Fail(404, "Not found", "No product " + id);
        return p;
    }

    /** The product as answered to the account (null for a guest): favourite flag, rating from reviews. */
    public JsonObject productView(JsonObject p, JsonObject account) {
        JsonObject v = p.deepCopy();
        List<JsonObject> reviews = approvedReviews(p.get("id").getAsInt());
        double sum = 0;
        for (JsonObject r : reviews) sum += r.get("rating").getAsDouble();
        v.addProperty("review_count", reviews.size());
        v.addProperty("rating", reviews.isEmpty() ? 0 : round(sum / reviews.size()));
        v.addProperty("is_favorite", account != null && isFavorite(account, p.get("id").getAsInt()));
        v.remove("category_ids_all");
        return v;
    }

    /** The product's first image in a size (small, large, xlarge), or null. */
    public static JsonElement image(JsonObject product, String size) {
        JsonArray media = product.getAsJsonArray("media");
        return media == null || media.isEmpty() ? null : media.get(0).getAsJsonObject().getAsJsonObject("sizes").get(size);
    }

    public List<JsonObject> approvedReviews(int productId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("reviews")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("product_id").getAsInt() == productId && "approved".equals(str(r, "moderation_status"))) out.add(r);
        }
        return out;
    }

    static boolean isFavorite(JsonObject account, int productId) {
        for (JsonElement l : account.getAsJsonArray("lists")) {
            for (JsonElement i : l.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                if ("product".equals(str(item, "entity_type")) && item.get("entity_id").getAsInt() == productId) return true;
            }
        }
        return false;
    }

    /** The category and every category below it. */
    public JsonObject category(int id) {
        return find(catalog.getAsJsonArray("categories"), id);
    }

    static JsonObject find(JsonArray tree, int id) {
        for (JsonElement e : tree) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == id) return c;
            JsonObject below = c.has("children") ? find(c.getAsJsonArray("children"), id) : null;
            if (below != null) return below;
        }
        return null;
    }

    static void collectIds(JsonObject category, List<Integer> into) {
        into.add(category.get("id").getAsInt());
        if (category.has("children")) {
            for (JsonElement e : category.getAsJsonArray("children")) collectIds(e.getAsJsonObject(), into);
        }
    }

    /** Products in the category or any category below it. */
    public List<JsonObject> productsIn(int categoryId) {
        JsonObject c = category(categoryId);
        if (c == null) throw new BackendServer.Fail(404, "Not found", "No category " + categoryId);
        List<Integer> ids = new ArrayList<>();
        collectIds(c, ids);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : products()) {
            for (JsonElement cid : e.getAsJsonObject().getAsJsonArray("category_ids")) {
                if (ids.contains(cid.getAsInt())) {
                    out.add(e.getAsJsonObject());
                    break;
                }
            }
        }
        return out;
    }

    // ----- small JSON helpers

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static JsonObject byId(JsonArray array, String idKey, int id) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey) && !o.get(idKey).isJsonNull() && o.get(idKey).getAsInt() == id) return o;
        }
        return null;
    }

    public static JsonObject byIdOr404(JsonArray array, String idKey, int id, String what) {
        JsonObject o = byId(array, idKey, id);
        if (o == null) throw new BackendServer.Fail(404, "Not found", "No " + what + " " + id);
        return o;
    }

    public static boolean removeById(JsonArray array, String idKey, int id) {
        for (int i = 0; i < array.size(); i++) {
            JsonObject o = array.get(i).getAsJsonObject();
            if (o.get(idKey).getAsInt() == id) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }
}
