// Stand-in for the app's backend (the real one can't be had): see BackendServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;

import static server.Store.str;

/**
 * Stand-in for the app's backend: accounts, sign-up/in/out, password reset, the user record and
 * settings, addresses and their defaults, lists, orders, charges, referrals, VIP status, profile
 * questions and review/feedback status (UserApi's user/... paths).
 */
class AccountRoutes {

    static final String[] ADDRESS_FIELDS = {"firstname", "lastname", "street1", "street2", "city", "state_province", "postcode", "country", "telephone", "company"};
    static final String[] ADDRESS_REQUIRED = {"firstname", "lastname", "street1", "city", "postcode", "country"};

    static void register(BackendServer s) {
        s.on("POST", "user", AccountRoutes::signUp);
        s.on("POST", "user/login", AccountRoutes::signIn);
        s.on("DELETE", "user/logout", r -> {
            // signing out ends the session if it is still open; one already gone is signed out too
            if (r.sessionId != null) r.store.sessions.remove(r.sessionId);
            return null;
        });
        s.on("POST", "user/reset_password", r -> {
            String email = r.required("email");
            JsonObject a = r.store.accountByEmail(email);
            if (a == null) throw new Fail(404, "Email not found", "We couldn't find an account with that email address.");
            a.addProperty("reset_token", Store.token());
            JsonObject o = new JsonObject();
            o.addProperty("message", "We've sent a link to reset your password to " + email + ".");
            return o;
        });
        s.on("GET", "user", r -> r.store.user(r.account()));
        s.on("PUT", "user", AccountRoutes::updateUser);
        s.on("PUT", "user/settings", AccountRoutes::updateSettings);
        s.on("GET", "user/braze/email_subscribe", r -> emailStatus(r.account()));
        s.on("PUT", "user/braze/email_subscribe", r -> {
            JsonObject a = r.account();
            String status = str(r.json(), "status");
            if (!status.equals("opted_in") && !status.equals("unsubscribed")) throw new Fail(422, "Invalid status", "status must be opted_in or unsubscribed");
            a.getAsJsonObject("user").addProperty("has_newsletter_enabled", status.equals("opted_in"));
            return emailStatus(a);
        });

        s.on("GET", "user/addresses", r -> addressBook(r.account()));
        s.on("POST", "user/addresses", r -> {
            JsonObject a = r.account();
            JsonObject in = r.json();
            JsonObject address = new JsonObject();
            for (String f : ADDRESS_FIELDS) if (in.has(f) && !in.get(f).isJsonNull()) address.addProperty(f, in.get(f).getAsString().trim());
            for (String f : ADDRESS_REQUIRED) if (str(address, f).isEmpty()) throw new Fail(422, "Missing field", f + " can't be blank");
            address.addProperty("id", r.store.newId());
            a.getAsJsonArray("addresses").add(address);
            JsonObject d = a.getAsJsonObject("address_defaults");
            if (d.get("default_shop_shipping_address_id").isJsonNull()) d.add("default_shop_shipping_address_id", address.get("id"));
            if (d.get("default_shop_billing_address_id").isJsonNull()) d.add("default_shop_billing_address_id", address.get("id"));
            return address;
        });
        for (String kind : new String[]{"shop_shipping", "shop_billing", "subscription_shipping", "subscription_billing"}) {
            s.on("PUT", "user/addresses/default_" + kind + "_address", r -> setDefault(r, kind));
        }
        s.on("PUT", "user/addresses/{id}", r -> {
            JsonObject address = Store.byIdOr404(r.account().getAsJsonArray("addresses"), "id", r.arg(0), "address");
            JsonObject in = r.json();
            for (String f : ADDRESS_FIELDS) {
                if (!in.has(f)) continue;
                String v = in.get(f).isJsonNull() ? "" : in.get(f).getAsString().trim();
                if (v.isEmpty() && java.util.Arrays.asList(ADDRESS_REQUIRED).contains(f)) throw new Fail(422, "Missing field", f + " can't be blank");
                address.addProperty(f, v);
            }
            return address;
        });
        s.on("DELETE", "user/addresses/{id}", r -> {
            JsonObject a = r.account();
            int id = r.arg(0);
            if (!Store.removeById(a.getAsJsonArray("addresses"), "id", id)) throw new Fail(404, "Not found", "No address " + id);
            JsonObject d = a.getAsJsonObject("address_defaults");
            for (String k : new String[]{"default_shop_shipping_address_id", "default_shop_billing_address_id"}) {
                if (!d.get(k).isJsonNull() && d.get(k).getAsInt() == id) d.add(k, null);
            }
            for (String k : new String[]{"default_subscription_shipping_addresses", "default_subscription_billing_addresses"}) {
                Store.removeById(d.getAsJsonArray(k), "address_id", id);
            }
            return null;
        });

        s.on("GET", "user/lists", r -> {
            JsonObject o = new JsonObject();
            o.add("lists", r.account().getAsJsonArray("lists"));
            return o;
        });
        s.on("POST", "user/lists", r -> {
            JsonObject a = r.account();
            String name = r.required("name");
            for (JsonElement e : a.getAsJsonArray("lists")) {
                if (str(e.getAsJsonObject(), "name").equalsIgnoreCase(name)) throw new Fail(422, "List exists", "You already have a list named " + name);
            }
            JsonObject list = new JsonObject();
            list.addProperty("id", r.store.newId());
            list.addProperty("name", name);
            list.addProperty("created_at", Store.now());
            list.addProperty("updated_at", Store.now());
            list.addProperty("is_system", false);
            list.addProperty("is_locked", false);
            list.addProperty("status", "active");
            list.addProperty("sharing_code", Store.token().substring(0, 10));
            list.add("items", new JsonArray());
            a.getAsJsonArray("lists").add(list);
            return list;
        });
        s.on("PUT", "user/lists/{id}/item", r -> {
            JsonObject list = list(r);
            String type = r.required("entity_type");
            int id = r.intParam("entity_id", 0);
            if (type.equals("product") && r.store.productOrOption(id) == null) throw new Fail(404, "Not found", "No product " + id);
            if (indexOf(list, type, id) < 0) {
                JsonObject item = new JsonObject();
                item.addProperty("entity_type", type);
                item.addProperty("entity_id", id);
                list.getAsJsonArray("items").add(item);
                list.addProperty("updated_at", Store.now());
            }
            return list;
        });
        s.on("DELETE", "user/lists/{id}/item", r -> {
            JsonObject list = list(r);
            int i = indexOf(list, r.required("entity_type"), r.intParam("entity_id", 0));
            if (i < 0) throw new Fail(404, "Not found", "That item isn't in the list");
            list.getAsJsonArray("items").remove(i);
            list.addProperty("updated_at", Store.now());
            return list;
        });
        s.on("PUT", "user/lists/{id}", r -> {
            JsonObject list = list(r);
            if (list.get("is_locked").getAsBoolean()) throw new Fail(422, "List locked", "This list can't be renamed");
            list.addProperty("name", r.required("name"));
            list.addProperty("updated_at", Store.now());
            return list;
        });
        s.on("DELETE", "user/lists/{id}", r -> {
            JsonObject list = list(r);
            if (list.get("is_system").getAsBoolean()) throw new Fail(422, "List locked", "This list can't be deleted");
            Store.removeById(r.account().getAsJsonArray("lists"), "id", r.arg(0));
            return null;
        });

        s.on("GET", "user/purchases", r -> {
            JsonObject o = new JsonObject();
            o.add("purchases", r.account().getAsJsonArray("orders"));
            o.add("gifts", new JsonArray());
            return o;
        });
        s.on("GET", "user/purchases/{id}", r -> Store.byIdOr404(r.account().getAsJsonArray("orders"), "id", r.arg(0), "order"));
        s.on("GET", "user/subscription_charges", r -> {
            JsonObject o = new JsonObject();
            o.add("charges", r.account().getAsJsonArray("charges"));
            return o;
        });
        s.on("GET", "user/referrals", AccountRoutes::referrals);
        s.on("GET", "user/vip_status", AccountRoutes::vipStatus);
        s.on("GET", "user/reviews/status", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.store.catalog.getAsJsonArray("reviews")) {
                JsonObject rv = e.getAsJsonObject();
                if (rv.get("user_id").getAsInt() != r.account().getAsJsonObject("user").get("id").getAsInt()) continue;
                JsonObject st = new JsonObject();
                for (String k : new String[]{"id", "product_id", "rating", "moderation_status"}) st.add(k, rv.get(k));
                out.add(st);
            }
            JsonObject o = new JsonObject();
            o.add("reviews", out);
            return o;
        });
        s.on("GET", "user/vertical_profile/{s}", r -> profile(r, r.args.get(0)));
        s.on("PUT", "user/vertical_profile/{s}/question/{id}", AccountRoutes::answer);
    }

    // ----- sign-up and sign-in

    static Object signUp(Req r) {
        String email = r.required("email");
        String password = r.required("password");
        String first = r.required("first_name");
        String last = r.required("last_name");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(422, "Invalid email", "Please enter a valid email address");
        if (password.length() < 6) throw new Fail(422, "Invalid password", "Your password must be at least 6 characters");
        if (r.store.accountByEmail(email) != null) throw new Fail(422, "Email taken", "An account with this email already exists");
        JsonObject a = Store.load("account.json");
        JsonObject u = new JsonObject();
        u.addProperty("id", r.store.newId());
        u.addProperty("email", email);
        u.addProperty("first_name", first);
        u.addProperty("last_name", last);
        u.addProperty("nickname", first);
        u.addProperty("point_balance", 0);
        u.addProperty("is_vip", false);
        u.addProperty("has_newsletter_enabled", "true".equals(r.param("email_optin")));
        u.addProperty("has_reward_update_notification_enabled", true);
        u.addProperty("has_reward_expiration_notification_enabled", true);
        u.addProperty("is_sharing_enabled", false);
        u.addProperty("raf_code", Store.token().substring(0, 8));
        u.add("subscriptions", new JsonArray());
        a.add("user", u);
        a.addProperty("password", password);
        a.addProperty("authentication_token", Store.token());
        for (String k : new String[]{"addresses", "lists", "payment_profiles", "orders", "charges", "boxes", "box_factors", "box_history", "feedback"}) {
            a.add(k, new JsonArray());
        }
        a.add("profile_answers", new JsonObject());
        a.getAsJsonObject("referrals").add("referral_invitations", new JsonArray());
        a.getAsJsonObject("referrals").add("conversions_without_invitations", new JsonArray());
        for (Map.Entry<String, JsonElement> d : a.getAsJsonObject("address_defaults").entrySet()) {
            d.setValue(d.getValue().isJsonArray() ? new JsonArray() : com.google.gson.JsonNull.INSTANCE);
        }
        a.add("cart", null);
        a.getAsJsonObject("opt_in").addProperty("has_opted_in", false);
        JsonObject eligibility = a.getAsJsonObject("eligibility");
        eligibility.add("option_rule_ids", new JsonArray());
        eligibility.add("swap_for_points", new JsonArray());
        eligibility.addProperty("is_active_womens_select_subscriber", false);
        r.store.accounts.add(a);
        return r.store.openSession(a);
    }

    static Object signIn(Req r) {
        JsonObject a;
        String token = r.param("authentication_token");
        if (token != null) {
            a = null;
            for (JsonObject x : r.store.accounts) if (str(x, "authentication_token").equals(token)) a = x;
            if (a == null) throw new Fail(401, "Unable to sign in", "Your session has expired. Please sign in again.");
        } else {
            String email = r.required("email");
            String password = r.required("password");
            a = r.store.accountByEmail(email);
            if (a == null || !str(a, "password").equals(password)) {
                throw new Fail(401, "Unable to sign in", "The email or password you entered is incorrect.");
            }
            if (a.has("password_expired") && a.get("password_expired").getAsBoolean()) {
                throw new Fail(422, "Password expired", "Your password has expired. Please reset it.");
            }
        }
        return r.store.openSession(a);
    }

    static Object updateUser(Req r) {
        JsonObject a = r.account();
        JsonObject in = r.json();
        JsonObject u = a.getAsJsonObject("user");
        if (in.has("password") || in.has("email")) {
            if (!str(in, "current_password").equals(str(a, "password"))) throw new Fail(422, "Incorrect password", "Your current password is incorrect");
        }
        if (in.has("password")) {
            String p = str(in, "password");
            if (p.length() < 6) throw new Fail(422, "Invalid password", "Your password must be at least 6 characters");
            a.addProperty("password", p);
            a.addProperty("authentication_token", Store.token());
        }
        if (in.has("email")) {
            String email = str(in, "email").trim();
            JsonObject other = r.store.accountByEmail(email);
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(422, "Invalid email", "Please enter a valid email address");
            if (other != null && other != a) throw new Fail(422, "Email taken", "An account with this email already exists");
            u.addProperty("email", email);
        }
        for (String k : new String[]{"first_name", "last_name"}) {
            if (!in.has(k)) continue;
            if (str(in, k).trim().isEmpty()) throw new Fail(422, "Missing field", k + " can't be blank");
            u.addProperty(k, str(in, k).trim());
        }
        return r.store.user(a);
    }

    static Object updateSettings(Req r) {
        JsonObject a = r.account();
        JsonObject in = r.json();
        JsonObject u = a.getAsJsonObject("user");
        String[][] keys = {{"nickname", "nickname"}, {"share_profile_data", "is_sharing_enabled"},
                {"reward_update_notification", "has_reward_update_notification_enabled"},
                {"reward_expiration_notification", "has_reward_expiration_notification_enabled"},
                {"newsletter", "has_newsletter_enabled"}};
        for (String[] k : keys) {
            if (!in.has(k[0])) continue;
            if (k[0].equals("nickname")) {
                String nick = str(in, "nickname").trim();
                if (nick.isEmpty()) throw new Fail(422, "Missing field", "nickname can't be blank");
                u.addProperty("nickname", nick);
            } else {
                u.addProperty(k[1], in.get(k[0]).getAsBoolean());
            }
        }
        return r.store.user(a);
    }

    static JsonObject emailStatus(JsonObject a) {
        JsonObject o = new JsonObject();
        boolean on = a.getAsJsonObject("user").has("has_newsletter_enabled") && a.getAsJsonObject("user").get("has_newsletter_enabled").getAsBoolean();
        o.addProperty("status", on ? "opted_in" : "unsubscribed");
        return o;
    }

    // ----- addresses

    static JsonObject addressBook(JsonObject a) {
        JsonObject o = a.getAsJsonObject("address_defaults").deepCopy();
        o.add("addresses", a.getAsJsonArray("addresses"));
        return o;
    }

    static Object setDefault(Req r, String kind) {
        JsonObject a = r.account();
        int id = r.intParam("address_id", -1);
        Store.byIdOr404(a.getAsJsonArray("addresses"), "id", id, "address");
        JsonObject d = a.getAsJsonObject("address_defaults");
        if (kind.startsWith("shop")) {
            d.addProperty("default_" + kind + "_address_id", id);
        } else {
            String vertical = r.required("vertical_code");
            JsonArray items = d.getAsJsonArray("default_" + kind + "_addresses");
            for (int i = items.size() - 1; i >= 0; i--) {
                if (str(items.get(i).getAsJsonObject(), "vertical_code").equals(vertical)) items.remove(i);
            }
            JsonObject item = new JsonObject();
            item.addProperty("vertical_code", vertical);
            item.addProperty("address_id", id);
            items.add(item);
        }
        return addressBook(a);
    }

    // ----- lists

    static JsonObject list(Req r) {
        return Store.byIdOr404(r.account().getAsJsonArray("lists"), "id", r.arg(0), "list");
    }

    static int indexOf(JsonObject list, String type, int id) {
        JsonArray items = list.getAsJsonArray("items");
        for (int i = 0; i < items.size(); i++) {
            JsonObject it = items.get(i).getAsJsonObject();
            if (str(it, "entity_type").equals(type) && it.get("entity_id").getAsInt() == id) return i;
        }
        return -1;
    }

    // ----- referrals, VIP

    static Object referrals(Req r) {
        JsonObject a = r.account();
        JsonObject ref = a.getAsJsonObject("referrals").deepCopy();
        int points = 0, conversions = 0, awarded = 0;
        for (String k : new String[]{"referral_invitations", "conversions_without_invitations"}) {
            for (JsonElement e : ref.getAsJsonArray(k)) {
                JsonObject x = e.getAsJsonObject();
                int p = x.has("points_awarded") ? x.get("points_awarded").getAsInt() : 0;
                points += p;
                if (x.has("converted") && x.get("converted").getAsBoolean()) conversions++;
                if (p > 0) awarded++;
            }
        }
        ref.addProperty("total_points_awarded", points);
        ref.add("total_points_awarded_value", r.store.price(points * r.store.config.get("point_value").getAsDouble()));
        ref.addProperty("total_conversions", conversions);
        ref.addProperty("total_awarded_conversions", awarded);
        return ref;
    }

    /** VIP: spend on orders this calendar year against the configured threshold. */
    static Object vipStatus(Req r) {
        JsonObject a = r.account();
        String year = Store.now().substring(0, 4);
        double earned = 0;
        for (JsonElement e : a.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "created_at").startsWith(year)) earned += Double.parseDouble(str(o.getAsJsonObject("receipt"), "total"));
        }
        double required = r.store.config.get("vip_threshold").getAsDouble();
        boolean vip = earned >= required;
        a.getAsJsonObject("user").addProperty("is_vip", vip);
        JsonObject elig = new JsonObject();
        elig.addProperty("type", "spend");
        elig.add("earned_value", r.store.price(earned));
        elig.add("required_value", r.store.price(required));
        elig.add("gap_value", r.store.price(Math.max(0, required - earned)));
        JsonObject status = new JsonObject();
        status.addProperty("is_vip", vip);
        status.addProperty("start_date", vip ? year + "-01-01" : null);
        status.addProperty("end_date", vip ? (Integer.parseInt(year) + 1) + "-12-31" : null);
        status.add("eligibility", elig);
        JsonObject o = new JsonObject();
        o.add("vip_status", status);
        return o;
    }

    // ----- vertical profile

    static JsonObject profile(Req r, String code) {
        JsonObject a = r.account();
        JsonObject p = r.store.config.getAsJsonObject("vertical_profiles").getAsJsonObject(code);
        if (p == null) throw new Fail(404, "Not found", "No profile for vertical " + code);
        JsonObject out = p.deepCopy();
        JsonObject answers = a.getAsJsonObject("profile_answers");
        for (JsonElement q : out.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            JsonElement given = answers.get(question.get("id").getAsString());
            question.add("responses", given == null ? new JsonArray() : given);
        }
        return out;
    }

    static Object answer(Req r) {
        JsonObject a = r.account();
        JsonObject profile = profile(r, r.args.get(0));
        JsonObject question = Store.byIdOr404(profile.getAsJsonArray("questions"), "id", r.arg(1), "question");
        JsonArray responses = r.json().has("responses") ? r.json().getAsJsonArray("responses") : new JsonArray();
        if (responses.isEmpty() && question.has("is_required") && question.get("is_required").getAsBoolean()) {
            throw new Fail(422, "Answer required", "Please answer this question");
        }
        if (responses.size() > 1 && "select".equals(str(question, "type"))) throw new Fail(422, "One answer", "Choose one answer");
        for (JsonElement e : responses) {
            JsonElement id = e.getAsJsonObject().get("answer_id");
            if (id != null && !id.isJsonNull() && Store.byId(question.getAsJsonArray("answers"), "id", id.getAsInt()) == null) {
                throw new Fail(422, "Invalid answer", "Answer " + id + " doesn't belong to this question");
            }
        }
        a.getAsJsonObject("profile_answers").add(question.get("id").getAsString(), responses);
        question.add("responses", responses);
        return question;
    }
}
