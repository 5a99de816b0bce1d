// Stand-in for the app's backend (the real one can't be had): see BackendServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.BackendServer.Fail;
import server.BackendServer.Req;

import static server.Store.str;

/**
 * Stand-in for the app's backend: the account's boxes (list, detail, reveal), sample feedback
 * status, and box customisation: box factors and their options, choices (create, update, delete,
 * by product id, several at once), opt-ins, eligibility and its preview, choice history, content.
 */
class BoxRoutes {

    static void register(BackendServer s) {
        s.on("GET", "user/boxes", r -> {
            JsonObject a = r.account();
            boolean thin = "true".equals(r.param("only_ids"));
            JsonArray boxes = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("boxes")) boxes.add(thin ? thin(e.getAsJsonObject()) : box(r.store, a, e.getAsJsonObject()));
            JsonObject o = new JsonObject();
            o.add("boxes", boxes);
            o.add("boxes_with_waiting_info", new JsonArray());
            return o;
        });
        s.on("GET", "user/boxes/{id}", r -> box(r.store, r.account(), Store.byIdOr404(r.account().getAsJsonArray("boxes"), "id", r.arg(0), "box")));
        s.on("PUT", "user/boxes/{id}", r -> {
            JsonObject a = r.account();
            JsonObject b = Store.byIdOr404(a.getAsJsonArray("boxes"), "id", r.arg(0), "box");
            if (!b.get("is_openable").getAsBoolean()) throw new Fail(422, "Not yet", "This box can't be revealed yet");
            b.addProperty("is_opened", true);
            b.addProperty("is_openable", false);
            return box(r.store, a, b);
        });
        s.on("GET", "user/sample_feedback_status", BoxRoutes::feedbackStatus);

        s.on("GET", "box_customization/box_factors", r -> collection(r, r.param("vertical_id") == null ? null : r.intParam("vertical_id", 0)));
        s.on("GET", "box_customization/choices", r -> collection(r, null));
        s.on("GET", "box_customization/eligibility", r -> eligibility(r, null));
        s.on("GET", "box_customization/promotions", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement p : r.store.config.getAsJsonArray("promotions")) {
                if (promotion(r.store, r.account(), p.getAsJsonObject().get("vertical_id").getAsInt()) == null) continue;
                // the box cart adds a numeric discount to its totals as money, while the choices' costs
                // already carry the promotion: the discount is answered as the text the banners show
                JsonObject promo = p.getAsJsonObject().deepCopy();
                String kind = str(promo, "discount_type");
                promo.remove("discount_type");
                promo.addProperty("discount", "percent".equals(kind) ? str(promo, "discount") + "%" : "$" + str(promo, "discount"));
                out.add(promo);
            }
            JsonObject o = new JsonObject();
            o.add("promotions", out);
            return o;
        });
        s.on("GET", "box_customization/eligibility/preview", r -> eligibility(r, option(r.account(), r.intParam("option_id", -1))));
        s.on("GET", "box_customization/choices/history", BoxRoutes::history);
        s.on("GET", "box_customization/box_factors/content", r -> {
            int vertical = r.intParam("vertical", -1);
            JsonElement c = r.store.config.getAsJsonObject("box_content").get(String.valueOf(vertical));
            if (c == null) throw new Fail(404, "Not found", "No content for vertical " + vertical);
            JsonObject o = c.getAsJsonObject().deepCopy();
            o.addProperty("month", r.param("month") == null ? Store.now().substring(5, 7) : r.param("month"));
            return o;
        });
        s.on("POST", "box_customization/opt_ins", r -> {
            JsonObject a = r.account();
            JsonObject status = a.getAsJsonObject("opt_in");
            String code = r.required("opt_in_code");
            if (!code.equals(str(status, "opt_in_code"))) throw new Fail(404, "Not found", "No opt-in " + code);
            boolean in = r.intParam("opt_in", 1) != 0;
            status.addProperty("has_opted_in", in);
            JsonObject type = new JsonObject();
            type.addProperty("id", 1);
            type.addProperty("code", code);
            type.add("description", status.get("description"));
            JsonObject o = new JsonObject();
            o.addProperty("id", a.getAsJsonObject("user").get("id").getAsInt());
            o.addProperty("is_opted_in", in);
            o.add("opt_in_type", type);
            return o;
        });
        s.on("POST", "box_customization/choices/multi", r -> {
            JsonObject a = r.account();
            JsonArray made = new JsonArray();
            for (String id : r.params("option_id[]")) made.add(choose(r.store, a, Integer.parseInt(id), 1));
            return made;
        });
        s.on("PUT", "box_customization/choices/multi", r -> {
            JsonObject a = r.account();
            JsonElement body = com.google.gson.JsonParser.parseString(r.body.isEmpty() ? "[]" : r.body);
            JsonArray list = body.isJsonArray() ? body.getAsJsonArray() : null;
            if (list == null) {
                for (java.util.Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) if (e.getValue().isJsonArray()) list = e.getValue().getAsJsonArray();
            }
            if (list == null) throw new Fail(422, "Missing field", "choices can't be blank");
            JsonArray changed = new JsonArray();
            for (JsonElement e : list) {
                JsonObject u = e.getAsJsonObject();
                changed.add(update(r.store, a, u.get("choice_id").getAsInt(), u.get("option_id").getAsInt(), null));
            }
            return changed;
        });
        s.on("DELETE", "box_customization/choices/multi", r -> {
            JsonObject a = r.account();
            for (String id : r.params("choice_id[]")) unchoose(a, Integer.parseInt(id));
            return collection(r, null);
        });
        s.on("POST", "box_customization/choices", r -> choose(r.store, r.account(), r.intParam("option_id", -1), r.intParam("quantity", 1)));
        s.on("POST", "box_customization/box_factors/{id}/choices/by_pid", r -> {
            JsonObject a = r.account();
            JsonObject factor = Store.byIdOr404(a.getAsJsonArray("box_factors"), "id", r.arg(0), "box factor");
            int pid = r.intParam("pid", -1);
            for (JsonElement o : factor.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                if (option.get("entity_id").getAsInt() == pid) return choose(r.store, a, option.get("id").getAsInt(), r.intParam("quantity", 1));
            }
            throw new Fail(404, "Not found", "Product " + pid + " can't be added to this box");
        });
        s.on("PUT", "box_customization/choices/{id}", r -> update(r.store, r.account(), r.arg(0), r.intParam("option_id", -1), r.param("quantity") == null ? null : r.intParam("quantity", 1)));
        s.on("DELETE", "box_customization/choices/{id}", r -> {
            unchoose(r.account(), r.arg(0));
            return null;
        });
    }

    // ----- boxes

    static JsonObject thin(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "vertical_id", "vertical_code", "month", "year", "product_ids"}) o.add(k, b.get(k));
        return o;
    }

    static JsonObject box(Store store, JsonObject a, JsonObject b) {
        JsonObject o = b.deepCopy();
        JsonArray items = new JsonArray();
        for (JsonElement id : b.getAsJsonArray("product_ids")) {
            JsonObject p = store.productView(store.productOr404(id.getAsInt()), a);
            JsonObject item = new JsonObject();
            for (String k : new String[]{"id", "title", "brand_id", "brand_name", "description", "how_to_use", "price", "size", "sku", "slug", "rating", "review_count", "is_favoritable", "is_favorite", "is_reviewable", "is_exclusive", "is_free_shipping", "category_ids", "max_sale_qty", "availability"}) {
                item.add(k, p.get(k));
            }
            JsonObject images = new JsonObject();
            images.add("pdp", Store.image(p, "large"));
            images.add("box_list", Store.image(p, "small"));
            images.add("box_feature", Store.image(p, "large"));
            item.add("images", images);
            items.add(item);
        }
        // the box screen lists opened_items under its reveal overlay, and after the reveal lists the
        // box it holds without fetching it again: its items are there before the reveal too
        JsonObject contents = new JsonObject();
        contents.add("opened_items", items);
        contents.add("unopened_items", new JsonArray());
        o.add("contents", contents);
        return o;
    }

    static Object feedbackStatus(Req r) {
        JsonObject a = r.account();
        JsonArray profiles = new JsonArray();
        int limit = r.store.config.get("feedback_reward_limit").getAsInt();
        int given = a.getAsJsonArray("feedback").size();
        for (java.util.Map.Entry<String, JsonElement> v : r.store.config.getAsJsonObject("verticals").entrySet()) {
            JsonArray boxes = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("boxes")) {
                JsonObject b = e.getAsJsonObject();
                if (!str(b, "vertical_code").equals(v.getKey()) || !b.get("is_shipped").getAsBoolean()) continue;
                JsonArray samples = new JsonArray();
                for (JsonElement id : b.getAsJsonArray("product_ids")) {
                    boolean done = false;
                    for (JsonElement f : a.getAsJsonArray("feedback")) done |= f.getAsJsonObject().get("product_id").getAsInt() == id.getAsInt();
                    JsonObject sample = new JsonObject();
                    sample.add("product_id", id);
                    sample.addProperty("is_feedback_given", done);
                    sample.addProperty("is_feedback_submissible", !done);
                    samples.add(sample);
                }
                JsonObject sb = new JsonObject();
                sb.add("id", b.get("id"));
                sb.add("shipping_date", b.get("shipping_date"));
                sb.add("feedback_cutoff", b.get("feedback_cutoff"));
                sb.add("samples", samples);
                boxes.add(sb);
            }
            if (boxes.isEmpty()) continue;
            JsonObject p = new JsonObject();
            p.addProperty("vertical_code", v.getKey());
            p.add("vertical_id", v.getValue());
            p.addProperty("vertical_name", v.getKey());
            p.add("feedback_submissible_boxes", boxes);
            p.addProperty("feedback_reward_limit", limit);
            p.addProperty("feedback_reward_count", Math.min(given, limit));
            p.addProperty("feedback_reward_remaining", Math.max(0, limit - given));
            p.addProperty("is_eligible", given < limit);
            profiles.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("subscription_profiles", profiles);
        return o;
    }

    // ----- box customisation

    static Object collection(Req r, Integer verticalId) {
        JsonObject a = r.account();
        JsonArray factors = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("box_factors")) {
            JsonObject f = e.getAsJsonObject();
            if (verticalId != null && f.get("vertical_id").getAsInt() != verticalId) continue;
            // the app lists the options as the backend groups them (groups hold their options as children)
            JsonObject out = f.deepCopy();
            out.add("options_grouped", grouped(out.getAsJsonArray("options")));
            factors.add(out);
        }
        JsonObject o = new JsonObject();
        o.add("box_factors", factors);
        o.add("eligibility", eligibility(r, null));
        o.add("opt_in_status", a.get("opt_in"));
        return o;
    }

    /** Options that name a group and subgroup go under a node for each (no id: not choosable); the rest stay flat. */
    static JsonArray grouped(JsonArray options) {
        JsonArray out = new JsonArray();
        java.util.Map<String, JsonObject> nodes = new java.util.HashMap<>();
        for (JsonElement e : options) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("group")) {
                out.add(o);
                continue;
            }
            JsonObject group = nodes.computeIfAbsent(str(o, "group"), t -> node(out, t));
            JsonObject sub = nodes.computeIfAbsent(str(o, "group") + "/" + str(o, "subgroup"), t -> node(group.getAsJsonArray("children"), str(o, "subgroup")));
            sub.getAsJsonArray("children").add(o);
        }
        return out;
    }

    static JsonObject node(JsonArray parent, String title) {
        JsonObject n = new JsonObject();
        n.addProperty("title", title);
        n.addProperty("entity_type", "category");
        n.addProperty("disabled", false);
        n.add("eligibility_rule_ids", new JsonArray());
        n.add("children", new JsonArray());
        parent.add(n);
        return n;
    }

    static JsonObject option(JsonObject a, int optionId) {
        JsonObject factor = factorOf(a, optionId);
        return Store.byId(factor.getAsJsonArray("options"), "id", optionId);
    }

    static JsonObject factorOf(JsonObject a, int optionId) {
        for (JsonElement e : a.getAsJsonArray("box_factors")) {
            if (Store.byId(e.getAsJsonObject().getAsJsonArray("options"), "id", optionId) != null) return e.getAsJsonObject();
        }
        throw new Fail(404, "Not found", "No option " + optionId);
    }

    /** Whether the account meets every eligibility rule of the option. */
    static boolean eligible(JsonObject a, JsonObject option) {
        JsonArray have = a.getAsJsonObject("eligibility").getAsJsonArray("option_rule_ids");
        if (option.has("eligibility_rule_ids")) {
            for (JsonElement rule : option.getAsJsonArray("eligibility_rule_ids")) if (!have.contains(rule)) return false;
        }
        return true;
    }

    /** The account's eligibility; with an option, whether choosing it is allowed and the points it would earn. */
    static JsonObject eligibility(Req r, JsonObject option) {
        JsonObject a = r.account();
        JsonObject e = a.getAsJsonObject("eligibility").deepCopy();
        if (option != null) {
            JsonObject factor = factorOf(a, option.get("id").getAsInt());
            e.add("vertical_id", factor.get("vertical_id"));
            e.addProperty("is_eligible", eligible(a, option) && !option.get("disabled").getAsBoolean());
            e.addProperty("point_estimate", option.has("points") ? option.get("points").getAsInt() : 0);
        }
        return e;
    }

    static JsonObject choose(Store store, JsonObject a, int optionId, int qty) {
        JsonObject factor = factorOf(a, optionId);
        JsonObject option = Store.byId(factor.getAsJsonArray("options"), "id", optionId);
        if (str(factor, "ends_at").compareTo(Store.now()) < 0) throw new Fail(422, "Closed", "Choices for this box have closed");
        if (qty < 1) throw new Fail(422, "Invalid quantity", "Quantity must be at least 1");
        if (option.get("disabled").getAsBoolean() || !eligible(a, option)) throw new Fail(422, "Not eligible", "You can't choose " + str(option, "title"));
        JsonArray choices = factor.getAsJsonArray("choices");
        int max = factor.get("max_choices").getAsInt();
        if (max == 1 && !choices.isEmpty()) unchoose(a, choices.get(0).getAsJsonObject().get("choice_id").getAsInt());
        for (JsonElement c : choices) {
            if (c.getAsJsonObject().get("option_id").getAsInt() == optionId) throw new Fail(422, "Already chosen", str(option, "title") + " is already in your box");
        }
        if (choices.size() >= max) throw new Fail(422, "Limit reached", "You can choose at most " + max + " here");
        String code = str(factor, "code");
        if (code.startsWith("category_choice_")) {
            String other = code.endsWith("_in") ? "category_choice_out" : "category_choice_in";
            for (JsonElement e : a.getAsJsonArray("box_factors")) {
                JsonObject f = e.getAsJsonObject();
                if (!str(f, "code").equals(other) || !f.get("vertical_id").equals(factor.get("vertical_id"))) continue;
                for (JsonElement c : f.getAsJsonArray("choices")) {
                    if (c.getAsJsonObject().get("entity_id").equals(option.get("entity_id"))) throw new Fail(422, "Conflict", str(option, "title") + " can't be both wanted and skipped");
                }
            }
        }
        if (option.get("quantity").getAsInt() < qty) throw new Fail(422, "Sold out", str(option, "title") + " is sold out");
        option.addProperty("quantity", option.get("quantity").getAsInt() - qty);
        JsonObject choice = new JsonObject();
        choice.addProperty("choice_id", store.newId());
        choice.addProperty("option_id", optionId);
        choice.add("entity_id", option.get("entity_id"));
        choice.add("entity_type", option.get("entity_type"));
        choice.addProperty("quantity", qty);
        choice.addProperty("created_at", Store.now());
        priced(store, a, factor, choice, option);
        choices.add(choice);
        return choice;
    }

    /** The add-on promotion of the vertical when the account subscribes to it, or null. */
    static JsonObject promotion(Store store, JsonObject a, int verticalId) {
        boolean subscribed = false;
        for (JsonElement sub : a.getAsJsonObject("user").getAsJsonArray("subscriptions")) {
            JsonObject x = sub.getAsJsonObject();
            subscribed |= x.get("vertical_id").getAsInt() == verticalId && "active".equals(str(x, "status"));
        }
        JsonObject promo = Store.byId(store.config.getAsJsonArray("promotions"), "vertical_id", verticalId);
        return subscribed ? promo : null;
    }

    /** Add-on choices carry their cost (price less the vertical's promotion, times quantity) and a receipt (plus tax). */
    static void priced(Store store, JsonObject a, JsonObject factor, JsonObject choice, JsonObject option) {
        JsonObject entity = option.getAsJsonObject("entity");
        if (entity == null || !entity.has("price")) return;
        JsonObject promo = promotion(store, a, factor.get("vertical_id").getAsInt());
        double off = promo == null ? 0 : Double.parseDouble(str(promo, "discount"));
        double full = Store.amount(entity.get("price"));
        double unit = Store.round("percent".equals(str(promo, "discount_type")) ? full * (1 - off / 100) : Math.max(0, full - off));
        double sub = Store.round(unit * choice.get("quantity").getAsInt());
        double tax = Store.round(sub * store.config.get("tax_rate").getAsDouble());
        // the app takes discount_price as the choice's cost (its quantity included)
        choice.add("discount_price", store.price(sub));
        JsonObject receipt = new JsonObject();
        receipt.addProperty("subtotal", String.format(java.util.Locale.US, "%.2f", sub));
        receipt.addProperty("tax", String.format(java.util.Locale.US, "%.2f", tax));
        receipt.addProperty("shipping", "0.00");
        receipt.addProperty("total", String.format(java.util.Locale.US, "%.2f", sub + tax));
        receipt.addProperty("currency", store.currency());
        receipt.addProperty("billing_status", "pending");
        choice.add("receipt", receipt);
    }

    static JsonObject update(Store store, JsonObject a, int choiceId, int optionId, Integer qty) {
        for (JsonElement e : a.getAsJsonArray("box_factors")) {
            JsonObject factor = e.getAsJsonObject();
            JsonObject choice = Store.byId(factor.getAsJsonArray("choices"), "choice_id", choiceId);
            if (choice == null) continue;
            int newQty = qty == null ? choice.get("quantity").getAsInt() : qty;
            int target = optionId < 0 ? choice.get("option_id").getAsInt() : optionId;
            if (Store.byId(factor.getAsJsonArray("options"), "id", target) == null) throw new Fail(422, "Invalid option", "Option " + target + " belongs to another box factor");
            unchoose(a, choiceId);
            try {
                JsonObject made = choose(store, a, target, newQty);
                made.addProperty("choice_id", choiceId);
                return made;
            } catch (Fail f) {
                factor.getAsJsonArray("choices").add(choice);
                JsonObject old = Store.byId(factor.getAsJsonArray("options"), "id", choice.get("option_id").getAsInt());
                old.addProperty("quantity", old.get("quantity").getAsInt() - choice.get("quantity").getAsInt());
                throw f;
            }
        }
        throw new Fail(404, "Not found", "No choice " + choiceId);
    }

    static void unchoose(JsonObject a, int choiceId) {
        for (JsonElement e : a.getAsJsonArray("box_factors")) {
            JsonObject factor = e.getAsJsonObject();
            JsonObject choice = Store.byId(factor.getAsJsonArray("choices"), "choice_id", choiceId);
            if (choice == null) continue;
            JsonObject option = Store.byId(factor.getAsJsonArray("options"), "id", choice.get("option_id").getAsInt());
            option.addProperty("quantity", option.get("quantity").getAsInt() + choice.get("quantity").getAsInt());
            Store.removeById(factor.getAsJsonArray("choices"), "choice_id", choiceId);
            return;
        }
        throw new Fail(404, "Not found", "No choice " + choiceId);
    }

    /** Past shipments from the account, then the coming box built from the current choices. */
    static Object history(Req r) {
        JsonObject a = r.account();
        JsonArray shipments = a.getAsJsonArray("box_history").deepCopy();
        java.util.Map<Integer, JsonObject> coming = new java.util.LinkedHashMap<>();
        for (JsonElement e : a.getAsJsonArray("box_factors")) {
            JsonObject factor = e.getAsJsonObject();
            if (factor.getAsJsonArray("choices").isEmpty()) continue;
            int vertical = factor.get("vertical_id").getAsInt();
            JsonObject shipment = coming.computeIfAbsent(vertical, v -> {
                JsonObject sh = new JsonObject();
                sh.addProperty("vertical_id", v);
                sh.add("shipping_date", factor.get("customization_month"));
                sh.addProperty("is_box_reserved", true);
                sh.add("factors", new JsonArray());
                return sh;
            });
            JsonArray items = new JsonArray();
            for (JsonElement c : factor.getAsJsonArray("choices")) {
                JsonObject choice = c.getAsJsonObject();
                JsonObject option = Store.byId(factor.getAsJsonArray("options"), "id", choice.get("option_id").getAsInt());
                JsonObject item = new JsonObject();
                for (String k : new String[]{"choice_id", "option_id", "entity_id", "entity_type", "quantity", "created_at"}) item.add(k, choice.get(k));
                item.add("title", option.get("title"));
                item.add("price", choice.get("discount_price"));
                item.addProperty("billing_status", "pending");
                items.add(item);
            }
            JsonObject f = new JsonObject();
            f.add("code", factor.get("code"));
            f.add("title", factor.get("title"));
            f.add("choices", items);
            shipment.getAsJsonArray("factors").add(f);
        }
        for (JsonObject sh : coming.values()) shipments.add(sh);
        JsonObject o = new JsonObject();
        o.add("box_choices", shipments);
        return o;
    }
}
