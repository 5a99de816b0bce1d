// Stand-in for the app's backend (the real one can't be had): see BackendServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;

import static server.Store.str;

/**
 * Stand-in for the app's backend: config, the catalog (products, categories, brands, filters and
 * paging, search by slug), reviews, the discover feed, feedback forms, the event log, the remote
 * config values and search queries over the catalog.
 */
class CatalogRoutes {

    static void register(BackendServer s) {
        s.on("GET", "config/base_config", r -> r.store.config.get("base_config"));
        s.on("GET", "config/core_config", r -> {
            JsonArray values = new JsonArray();
            for (Map.Entry<String, JsonElement> e : r.store.config.getAsJsonObject("core_config").entrySet()) {
                JsonObject v = new JsonObject();
                v.addProperty("path", e.getKey());
                v.add("value", e.getValue());
                values.add(v);
            }
            JsonObject o = new JsonObject();
            o.add("config", values);
            return o;
        });
        s.on("GET", "config/catalog_config", r -> r.store.config.get("catalog_config"));
        s.on("GET", "remote_config", r -> r.store.config.get("remote_config"));
        s.on("GET", "products/subscriptions", r -> {
            JsonObject o = new JsonObject();
            o.add("subscription_verticals", r.store.config.getAsJsonObject("base_config").get("self_subscription_screens"));
            return o;
        });
        s.on("GET", "products/v2/brands", r -> r.store.catalog.get("brands"));
        s.on("GET", "products/v2/brands/{id}/products", r -> {
            int brand = r.arg(0);
            Store.byIdOr404(r.store.catalog.getAsJsonArray("brands"), "id", brand, "brand");
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : r.store.products()) if (e.getAsJsonObject().get("brand_id").getAsInt() == brand) out.add(e.getAsJsonObject());
            return page(r, out, r.intParam("page", 1), r.intParam("page_size", 12));
        });
        s.on("GET", "products/v2/categories/{id}/department_tree", r -> {
            JsonObject c = r.store.category(r.arg(0));
            if (c == null) throw new Fail(404, "Not found", "No category " + r.arg(0));
            return c;
        });
        s.on("GET", "products/v2/categories/{id}/products", r -> page(r, r.store.productsIn(r.arg(0)), 1, Integer.MAX_VALUE));
        s.on("GET", "products/v2/products", CatalogRoutes::products);
        s.on("GET", "products/v2/products/{id}", r -> r.store.productView(r.store.productOr404(r.arg(0)), account(r)));
        s.on("GET", "products/v2/search/by_slug", r -> {
            String slug = r.required("query");
            for (JsonElement e : r.store.products()) {
                if (str(e.getAsJsonObject(), "slug").equalsIgnoreCase(slug)) {
                    JsonObject o = new JsonObject();
                    o.add("entity", r.store.productView(e.getAsJsonObject(), account(r)));
                    o.addProperty("entityType", "product");
                    return o;
                }
            }
            throw new Fail(404, "Not found", "No product " + slug);
        });
        s.on("GET", "products/v2/products/{id}/reviews", CatalogRoutes::reviews);
        s.on("POST", "products/{id}/reviews", CatalogRoutes::addReview);
        s.on("GET", "feed", CatalogRoutes::feed);
        s.on("GET", "forms/products/{id}", r -> {
            JsonObject p = r.store.productOr404(r.arg(0));
            JsonObject o = new JsonObject();
            o.add("product_id", p.get("id"));
            o.add("form", form(r.store, p));
            return o;
        });
        s.on("POST", "forms/products/{id}/responses", CatalogRoutes::addFeedback);
        s.on("GET", "log/{s}", r -> {
            String payload = r.required("payload");
            JsonObject event = new JsonObject();
            event.addProperty("stream", r.args.get(0));
            event.addProperty("payload", payload);
            event.addProperty("received_at", Store.now());
            r.store.events.add(event);
            return null;
        });
        s.on("GET", "1/indexes/{s}", r -> search(r.store, r.args.get(0), r.query));
        s.on("POST", "1/indexes/{s}/query", r -> search(r.store, r.args.get(0), params(str(r.json(), "params"))));
        s.on("POST", "1/indexes/\\*/queries", r -> {
            JsonArray results = new JsonArray();
            for (JsonElement e : r.json().getAsJsonArray("requests")) {
                JsonObject q = e.getAsJsonObject();
                results.add(search(r.store, str(q, "indexName"), params(str(q, "params"))));
            }
            JsonObject o = new JsonObject();
            o.add("results", results);
            return o;
        });
    }

    static JsonObject account(Req r) {
        return r.sessionId == null ? null : r.store.sessions.get(r.sessionId);
    }

    static JsonArray page(Req r, List<JsonObject> all, int page, int size) {
        if (page < 1 || size < 1) throw new Fail(422, "Invalid page", "page and page_size must be positive");
        JsonArray out = new JsonArray();
        JsonObject account = account(r);
        long from = (long) (page - 1) * size;
        for (int i = (int) Math.min(from, all.size()); i < all.size() && i < from + size; i++) out.add(r.store.productView(all.get(i), account));
        return out;
    }

    /** Category products filtered by price, rating and brands, sorted, one page of them. */
    static Object products(Req r) {
        List<JsonObject> all = r.store.productsIn(r.intParam("category_id", -1));
        double minPrice = r.intParam("min_price", 0), maxPrice = r.intParam("max_price", Integer.MAX_VALUE);
        double minRating = r.intParam("min_rating", 0);
        List<String> brands = r.params("brand_id[]");
        JsonObject account = account(r);
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject p : all) {
            JsonObject v = r.store.productView(p, account);
            double price = Store.amount(v.get("price"));
            if (price < minPrice || price > maxPrice || v.get("rating").getAsDouble() < minRating) continue;
            if (!brands.isEmpty() && !brands.contains(v.get("brand_id").getAsString())) continue;
            kept.add(p);
        }
        String sort = r.param("sort_by");
        if (sort != null && !sort.isEmpty()) {
            Comparator<JsonObject> c = sort.equals("price") ? Comparator.comparingDouble(p -> Store.amount(p.get("price")))
                    : sort.equals("rating") ? Comparator.comparingDouble(p -> r.store.productView(p, null).get("rating").getAsDouble())
                    : Comparator.comparing(p -> str(p, "title").toLowerCase(Locale.ROOT));
            kept.sort("desc".equals(r.param("sort_order")) ? c.reversed() : c);
        }
        return page(r, kept, r.intParam("page", 1), r.intParam("page_size", 12));
    }

    // ----- reviews

    static Object reviews(Req r) {
        JsonObject p = r.store.productOr404(r.arg(0));
        List<JsonObject> all = r.store.approvedReviews(p.get("id").getAsInt());
        all.sort(Comparator.comparing((JsonObject x) -> str(x, "updated_at")).reversed());
        int page = r.intParam("page", 1), size = r.intParam("page_size", 10);
        if (page < 1 || size < 1) throw new Fail(422, "Invalid page", "page and page_size must be positive");
        Map<String, Integer> byRating = new LinkedHashMap<>();
        int purchased = 0, sampled = 0;
        double sum = 0;
        JsonArray reviews = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            JsonObject x = all.get(i);
            int rating = x.get("rating").getAsInt();
            sum += rating;
            byRating.merge(String.valueOf(rating), 1, Integer::sum);
            if (x.get("is_purchased").getAsBoolean()) purchased++;
            if (x.get("is_sampled").getAsBoolean()) sampled++;
            if (i < (page - 1) * size || i >= page * size) continue;
            JsonObject v = new JsonObject();
            v.add("id", x.get("id"));
            v.add("purchased", x.get("is_purchased"));
            v.add("sampled", x.get("is_sampled"));
            v.add("positive_votes", x.get("positive_vote_count"));
            v.add("votes", x.get("vote_count"));
            v.addProperty("rating", rating);
            v.add("review_text", x.get("review_text"));
            v.add("nickname", x.get("nickname"));
            v.add("title", x.get("title"));
            v.addProperty("updated_at", str(x, "updated_at").replace(' ', 'T') + "Z");
            reviews.add(v);
        }
        JsonObject o = new JsonObject();
        o.addProperty("averageRating", all.isEmpty() ? 0 : Store.round(sum / all.size()));
        o.addProperty("numberFound", all.size());
        o.add("rating", BackendServer.GSON.toJsonTree(byRating));
        o.add("purchased", count("true", purchased, all.size()));
        o.add("sampled", count("true", sampled, all.size()));
        o.add("reviews", reviews);
        return o;
    }

    static JsonObject count(String yes, int n, int all) {
        JsonObject o = new JsonObject();
        o.addProperty(yes, n);
        o.addProperty("false", all - n);
        return o;
    }

    static Object addReview(Req r) {
        JsonObject a = r.account();
        JsonObject p = r.store.productOr404(r.arg(0));
        JsonObject in = r.json();
        int rating = in.has("rating") && !in.get("rating").isJsonNull() ? in.get("rating").getAsInt() : 0;
        if (rating < 1 || rating > 5) throw new Fail(422, "Rating required", "Please rate the product from 1 to 5 stars");
        if (str(in, "title").trim().isEmpty()) throw new Fail(422, "Missing field", "title can't be blank");
        if (str(in, "review_text").trim().isEmpty()) throw new Fail(422, "Missing field", "review_text can't be blank");
        JsonObject user = a.getAsJsonObject("user");
        int pid = p.get("id").getAsInt();
        for (JsonElement e : r.store.catalog.getAsJsonArray("reviews")) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("product_id").getAsInt() == pid && x.get("user_id").getAsInt() == user.get("id").getAsInt()) {
                throw new Fail(422, "Already reviewed", "You have already reviewed this product");
            }
        }
        boolean purchased = false;
        for (JsonElement e : a.getAsJsonArray("orders")) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("product_ids")) purchased |= id.getAsInt() == pid;
        }
        boolean sampled = false;
        for (JsonElement e : a.getAsJsonArray("boxes")) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("product_ids")) sampled |= id.getAsInt() == pid;
        }
        String nickname = str(in, "nickname").trim().isEmpty() ? str(user, "nickname") : str(in, "nickname").trim();
        JsonObject review = new JsonObject();
        review.addProperty("id", r.store.newId());
        review.addProperty("product_id", pid);
        review.add("user_id", user.get("id"));
        review.addProperty("rating", rating);
        review.addProperty("title", str(in, "title").trim());
        review.addProperty("review_text", str(in, "review_text").trim());
        review.addProperty("nickname", nickname);
        review.addProperty("is_purchased", purchased);
        review.addProperty("is_sampled", sampled);
        review.addProperty("positive_vote_count", 0);
        review.addProperty("vote_count", 0);
        review.addProperty("moderation_status", "pending");
        review.addProperty("updated_at", Store.now());
        r.store.catalog.getAsJsonArray("reviews").add(review);
        JsonObject info = review.deepCopy();
        JsonObject reviewer = new JsonObject();
        reviewer.addProperty("nickname", nickname);
        info.add("reviewer", reviewer);
        return info;
    }

    // ----- feed: seed entries, product entries filled from the catalog

    static Object feed(Req r) {
        int count = r.intParam("item_count", 20);
        JsonObject account = account(r);
        JsonArray items = new JsonArray();
        for (JsonElement e : r.store.config.getAsJsonArray("feed")) {
            if (items.size() >= count) break;
            JsonObject entry = e.getAsJsonObject().deepCopy();
            if ("product".equals(str(entry, "type"))) {
                JsonObject p = r.store.productView(r.store.productOr404(entry.get("id").getAsInt()), account);
                for (String k : new String[]{"title", "price", "value_prop", "rating", "review_count", "is_favoritable", "is_favorite", "is_reviewable", "is_exclusive", "is_free_shipping"}) {
                    entry.add(k, k.equals("rating") ? new com.google.gson.JsonPrimitive(p.get(k).getAsString()) : p.get(k));
                }
                entry.add("name", p.get("title"));
                entry.add("image", Store.image(p, "large"));
            }
            items.add(entry);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    // ----- feedback forms

    static JsonObject form(Store store, JsonObject product) {
        JsonObject forms = store.config.getAsJsonObject("feedback_forms");
        JsonElement f = forms.get(str(product, "vertical_code"));
        return (f == null ? forms.get("women") : f).getAsJsonObject();
    }

    static Object addFeedback(Req r) {
        JsonObject a = r.account();
        JsonObject p = r.store.productOr404(r.arg(0));
        JsonObject form = form(r.store, p);
        JsonObject in = r.json();
        if (!str(in, "form_uuid").equals(str(form, "uuid"))) throw new Fail(422, "Invalid form", "This form is not for this product");
        Map<String, String> given = new LinkedHashMap<>();
        if (in.has("responses")) {
            for (JsonElement e : in.getAsJsonArray("responses")) {
                JsonObject resp = e.getAsJsonObject();
                JsonObject answer = resp.has("answer") ? resp.getAsJsonObject("answer") : null;
                given.put(str(resp, "question_uuid"), answer == null ? "" : str(answer, "uuid") + str(answer, "value"));
            }
        }
        for (JsonElement s : form.getAsJsonArray("sections")) {
            for (JsonElement q : s.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                boolean required = question.has("required") && question.get("required").getAsBoolean();
                String v = given.get(str(question, "uuid"));
                if (required && (v == null || v.isEmpty())) throw new Fail(422, "Answer required", "Please answer: " + str(question, "text"));
            }
        }
        int pid = p.get("id").getAsInt();
        for (JsonElement e : a.getAsJsonArray("feedback")) {
            if (e.getAsJsonObject().get("product_id").getAsInt() == pid) throw new Fail(422, "Already given", "You have already given feedback on this product");
        }
        JsonObject user = a.getAsJsonObject("user");
        int limit = r.store.config.get("feedback_reward_limit").getAsInt();
        int points = a.getAsJsonArray("feedback").size() < limit ? r.store.config.get("feedback_reward_points").getAsInt() : 0;
        user.addProperty("point_balance", user.get("point_balance").getAsInt() + points);
        JsonObject c = new JsonObject();
        c.addProperty("uuid", Store.token());
        c.add("form_uuid", form.get("uuid"));
        c.addProperty("product_id", pid);
        c.add("user_id", user.get("id"));
        c.addProperty("submitted_at", Store.now());
        c.addProperty("points_awarded", points);
        c.add("points_balance", user.get("point_balance"));
        c.addProperty("message", points > 0 ? "Thanks! You earned " + points + " points." : "Thanks for your feedback!");
        c.add("responses", in.get("responses"));
        a.getAsJsonArray("feedback").add(c);
        return c;
    }

    // ----- search over the catalog (query, page, hitsPerPage, filters by brand_id/category_ids)

    static Map<String, List<String>> params(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        BackendServer.parse(raw, m);
        return m;
    }

    /**
     * Whatever index is named, this searches the same product catalog and only echoes the name
     * back, and it reads only query, page and hitsPerPage, so filters and every other search
     * parameter are ignored; the hosted search service these paths imitate searches the named
     * index and applies its filters.
     */
    static JsonObject search(Store store, String index, Map<String, List<String>> q) {
        String query = first(q, "query", "").trim().toLowerCase(Locale.ROOT);
        int page = Integer.parseInt(first(q, "page", "0"));
        int perPage = Integer.parseInt(first(q, "hitsPerPage", "20"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.products()) {
            JsonObject p = e.getAsJsonObject();
            String text = (str(p, "title") + " " + str(p, "brand_name") + " " + str(p, "short_description")).toLowerCase(Locale.ROOT);
            boolean all = true;
            // A product matches only when every word of the query appears as a substring of its
            // title, brand name or short description. There is none of the hosted service's typo
            // tolerance or relevance ranking, so hits keep catalog order.
            for (String word : query.split("\\s+")) all &= word.isEmpty() || text.contains(word);
            if (all) found.add(p);
        }
        JsonArray hits = new JsonArray();
        for (int i = page * perPage; i < found.size() && i < (page + 1) * perPage; i++) {
            // The hits carry no highlight data, which the hosted service adds to each hit by
            // default.
            JsonObject hit = store.productView(found.get(i), null);
            hit.addProperty("objectID", hit.get("id").getAsString());
            hits.add(hit);
        }
        JsonObject o = new JsonObject();
        o.add("hits", hits);
        o.addProperty("nbHits", found.size());
        o.addProperty("page", page);
        o.addProperty("nbPages", (found.size() + perPage - 1) / perPage);
        o.addProperty("hitsPerPage", perPage);
        o.addProperty("query", first(q, "query", ""));
        o.addProperty("index", index);
        // The processing time is fixed at 1 ms, while the hosted service reports how long the
        // search actually took.
        o.addProperty("processingTimeMS", 1);
        return o;
    }

    static String first(Map<String, List<String>> q, String k, String fallback) {
        List<String> v = q.get(k);
        return v == null || v.isEmpty() ? fallback : v.get(0);
    }
}
