// Stand-in for the app's backend (the real one can't be had): see BackendServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.UUID;

import server.BackendServer.Fail;
import server.BackendServer.Req;

import static server.Store.str;

/**
 * Stand-in for the app's backend: the cart with its computed totals, coupons, shipping address and
 * method, payment profiles and methods, and checkout turning the cart into an order (ShopApi's
 * cart/... paths).
 */
class ShopRoutes {

    /** A card number issuers use to test a 3-D Secure challenge: its checkout asks for one (threeDS). */
    static final String THREE_DS_CARD = "4000000000001091";

    static void register(BackendServer s) {
        s.on("GET", "cart", r -> cart(r.store, r.account()));
        s.on("POST", "cart/items", r -> {
            JsonObject a = r.account();
            int id = r.intParam("id", -1);
            int qty = r.intParam("quantity", 1);
            JsonObject product = r.store.productOrOption(id);
            if (product == null) throw new Fail(404, "Not found", "No product " + id);
            if (qty < 1) throw new Fail(422, "Invalid quantity", "Quantity must be at least 1");
            if (product.has("in_stock") && !product.get("in_stock").getAsBoolean()) throw new Fail(422, "Out of stock", str(product, "title") + " is out of stock");
            JsonObject state = state(a);
            JsonObject line = line(state, id);
            int total = qty + (line == null ? 0 : line.get("quantity").getAsInt());
            checkQty(product, total);
            if (line == null) {
                line = new JsonObject();
                line.addProperty("quote_item_id", r.store.newId());
                line.addProperty("id", id);
                state.getAsJsonArray("items").add(line);
            }
            line.addProperty("quantity", total);
            return cart(r.store, a);
        });
        s.on("POST", "cart/items/gift_subscriptions", r -> {
            JsonObject a = r.account();
            JsonObject gift = r.json();
            int id = gift.has("product_id") ? gift.get("product_id").getAsInt() : -1;
            JsonObject product = r.store.product(id);
            if (product == null || !"giftsubscription".equals(str(product, "type"))) throw new Fail(404, "Not found", "No gift subscription " + id);
            for (String k : new String[]{"recipient_email", "gifter_email"}) {
                if (!gift.has(k) || !str(gift, k).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(422, "Invalid email", "Please enter a valid email address");
            }
            // each gift is its own cart line, with its recipient
            JsonObject line = new JsonObject();
            line.addProperty("quote_item_id", r.store.newId());
            line.addProperty("id", id);
            line.addProperty("quantity", 1);
            line.add("gift", gift);
            state(a).getAsJsonArray("items").add(line);
            return cart(r.store, a);
        });
        s.on("DELETE", "cart/items", r -> {
            JsonObject a = r.account();
            int id = r.intParam("quote_item_id", -1);
            if (!Store.removeById(state(a).getAsJsonArray("items"), "quote_item_id", id)) throw new Fail(404, "Not found", "No cart item " + id);
            return cart(r.store, a);
        });
        s.on("PUT", "cart/items/{id}", r -> {
            JsonObject a = r.account();
            int id = r.arg(0);
            JsonObject state = state(a);
            JsonObject line = line(state, id);
            if (line == null) line = Store.byId(state.getAsJsonArray("items"), "quote_item_id", id);
            if (line == null) throw new Fail(404, "Not found", "That product isn't in your cart");
            int qty = r.intParam("quantity", -1);
            if (qty < 0) throw new Fail(422, "Invalid quantity", "Quantity can't be negative");
            if (qty == 0) {
                Store.removeById(state.getAsJsonArray("items"), "quote_item_id", line.get("quote_item_id").getAsInt());
            } else {
                checkQty(r.store.productOrOption(line.get("id").getAsInt()), qty);
                line.addProperty("quantity", qty);
            }
            return cart(r.store, a);
        });
        s.on("POST", "cart/coupon", r -> {
            JsonObject a = r.account();
            String code = r.required("code");
            JsonObject coupon = coupon(r.store, code);
            if (coupon == null) throw new Fail(422, "Invalid code", "The code " + code + " isn't valid");
            JsonObject c = cart(r.store, a);
            double min = coupon.has("min_subtotal") ? coupon.get("min_subtotal").getAsDouble() : 0;
            if (Store.amount(c.get("receipt_subtotal")) < min) throw new Fail(422, "Code not applicable", "This code needs a subtotal of at least " + min);
            state(a).addProperty("coupon", str(coupon, "code"));
            return cart(r.store, a);
        });
        s.on("DELETE", "cart/coupon", r -> {
            JsonObject a = r.account();
            JsonObject state = state(a);
            String code = r.param("code");
            if (state.get("coupon").isJsonNull() || (code != null && !code.equalsIgnoreCase(str(state, "coupon")))) {
                throw new Fail(404, "Not found", "That code isn't applied to your cart");
            }
            state.add("coupon", JsonNull.INSTANCE);
            return cart(r.store, a);
        });
        s.on("GET", "cart/available_shipping_methods", r -> {
            r.account();
            JsonArray out = new JsonArray();
            for (JsonElement m : r.store.config.getAsJsonArray("shipping_methods")) out.add(shippingMethod(r.store, m.getAsJsonObject()));
            JsonObject o = new JsonObject();
            o.add("shipping_methods", out);
            return o;
        });
        s.on("PUT", "cart/shipping_method", r -> {
            JsonObject a = r.account();
            String id = r.required("id");
            if (method(r.store, id) == null) throw new Fail(404, "Not found", "No shipping method " + id);
            state(a).addProperty("shipping_method_id", id);
            return cart(r.store, a);
        });
        s.on("POST", "cart/shipping_address", r -> setAddress(r, "shipping_address_id"));
        s.on("POST", "cart/billing_address", r -> setAddress(r, "billing_address_id"));
        s.on("GET", "cart/available_payment_methods", r -> {
            JsonObject a = r.account();
            JsonArray options = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("payment_profiles")) options.add(paymentOption(e.getAsJsonObject()));
            // a new card ("creditcard"), and the saved cards as options of "savedcc"
            JsonObject method = new JsonObject();
            method.addProperty("name", "creditcard");
            method.add("options", new JsonArray());
            JsonArray methods = new JsonArray();
            methods.add(method);
            if (!options.isEmpty()) {
                JsonObject saved = new JsonObject();
                saved.addProperty("name", "savedcc");
                saved.add("options", options);
                methods.add(saved);
            }
            JsonObject o = new JsonObject();
            o.add("payment_methods", methods);
            o.addProperty("default_creditcard_id", options.isEmpty() ? null : str(options.get(0).getAsJsonObject(), "id"));
            int points = a.getAsJsonObject("user").get("point_balance").getAsInt();
            o.addProperty("points_applicable", String.valueOf(points));
            o.addProperty("points_applicable_value", String.format(java.util.Locale.US, "%.2f", points * r.store.config.get("point_value").getAsDouble()));
            return o;
        });
        s.on("POST", "cart/payment", r -> {
            JsonObject a = r.account();
            pay(a, r.json());
            return cart(r.store, a);
        });
        s.on("GET", "cart/payment_profiles", r -> {
            JsonObject o = new JsonObject();
            o.add("payment_profiles", r.account().getAsJsonArray("payment_profiles"));
            return o;
        });
        s.on("PUT", "cart/payment_profiles/default_subscription_payment_profile", r -> {
            JsonObject a = r.account();
            int id = r.intParam("payment_profile_id", -1);
            String vertical = r.required("vertical_code");
            JsonObject profile = Store.byIdOr404(a.getAsJsonArray("payment_profiles"), "id", id, "payment profile");
            int verticalId = verticalId(r.store, vertical);
            for (JsonElement e : a.getAsJsonArray("payment_profiles")) {
                JsonArray ids = e.getAsJsonObject().getAsJsonArray("rebillable_subscription_vertical_ids");
                for (int i = ids.size() - 1; i >= 0; i--) if (ids.get(i).getAsInt() == verticalId) ids.remove(i);
            }
            profile.getAsJsonArray("rebillable_subscription_vertical_ids").add(verticalId);
            return profile;
        });
        s.on("POST", "cart/payment_profiles", r -> {
            JsonObject a = r.account();
            JsonObject profile = new JsonObject();
            profile.addProperty("id", r.store.newId());
            profile.add("rebillable_subscription_vertical_ids", new JsonArray());
            card(r, a, profile, true);
            a.getAsJsonArray("payment_profiles").add(profile);
            return profile;
        });
        s.on("PUT", "cart/payment_profiles/{id}", r -> {
            JsonObject a = r.account();
            JsonObject profile = Store.byIdOr404(a.getAsJsonArray("payment_profiles"), "id", r.arg(0), "payment profile");
            card(r, a, profile, false);
            return profile;
        });
        s.on("DELETE", "cart/payment_profiles/{id}", r -> {
            JsonObject a = r.account();
            if (!Store.removeById(a.getAsJsonArray("payment_profiles"), "id", r.arg(0))) throw new Fail(404, "Not found", "No payment profile " + r.arg(0));
            return null;
        });
        s.on("POST", "cart/checkout", ShopRoutes::checkout);
    }

    // ----- cart state: {items:[{quote_item_id,id,quantity}], coupon, shipping_address_id, ...}

    static JsonObject state(JsonObject account) {
        if (!account.has("cart") || account.get("cart").isJsonNull()) {
            JsonObject c = new JsonObject();
            c.add("items", new JsonArray());
            for (String k : new String[]{"coupon", "shipping_address_id", "billing_address_id", "shipping_method_id", "payment_profile_id"}) {
                c.add(k, JsonNull.INSTANCE);
            }
            c.addProperty("use_points", false);
            account.add("cart", c);
        }
        return account.getAsJsonObject("cart");
    }

    static JsonObject line(JsonObject state, int productId) {
        return Store.byId(state.getAsJsonArray("items"), "id", productId);
    }

    static void checkQty(JsonObject product, int qty) {
        if (product != null && product.has("max_sale_qty") && qty > product.get("max_sale_qty").getAsInt()) {
            throw new Fail(422, "Quantity limit", "You can buy at most " + product.get("max_sale_qty").getAsInt() + " of " + str(product, "title"));
        }
    }

    static JsonObject coupon(Store store, String code) {
        for (JsonElement e : store.config.getAsJsonArray("coupons")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject method(Store store, String id) {
        for (JsonElement e : store.config.getAsJsonArray("shipping_methods")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject shippingMethod(Store store, JsonObject m) {
        JsonObject o = new JsonObject();
        o.add("id", m.get("id"));
        o.add("name", m.get("name"));
        o.add("delivered_by", m.get("delivered_by"));
        o.add("price", store.price(m.get("price").getAsDouble()));
        return o;
    }

    /** The card types' two-letter codes, as the app reads them, and their names. */
    static final java.util.Map<String, String> CARD_NAMES = java.util.Map.of("VI", "Visa", "AE", "American Express", "MC", "MasterCard", "DI", "Discover");

    static JsonObject paymentOption(JsonObject profile) {
        JsonObject o = new JsonObject();
        o.addProperty("id", profile.get("id").getAsString());
        o.addProperty("label", CARD_NAMES.getOrDefault(str(profile, "cc_type"), "Card") + " ending in " + str(profile, "cc_last4"));
        o.add("credit_card_last4", profile.get("cc_last4"));
        o.add("credit_card_type", profile.get("cc_type"));
        return o;
    }

    static int verticalId(Store store, String code) {
        JsonElement id = store.config.getAsJsonObject("verticals").get(code);
        if (id == null) throw new Fail(404, "Not found", "No vertical " + code);
        return id.getAsInt();
    }

    /** Payment fields of the cart/payment and cart/checkout bodies: a saved card, points. */
    static void pay(JsonObject a, JsonObject in) {
        JsonObject state = state(a);
        if (in.has("use_points")) state.addProperty("use_points", in.get("use_points").getAsBoolean());
        if (in.has("credit_card_id") && !in.get("credit_card_id").isJsonNull()) {
            int id;
            try {
                id = Integer.parseInt(str(in, "credit_card_id"));
            } catch (NumberFormatException e) {
                throw new Fail(404, "Not found", "No payment profile " + str(in, "credit_card_id"));
            }
            Store.byIdOr404(a.getAsJsonArray("payment_profiles"), "id", id, "payment profile");
            state.addProperty("payment_profile_id", id);
        }
    }

    static Object setAddress(Req r, String key) {
        JsonObject a = r.account();
        int id = r.intParam("id", -1);
        Store.byIdOr404(a.getAsJsonArray("addresses"), "id", id, "address");
        state(a).addProperty(key, id);
        return cart(r.store, a);
    }

    /** Validates and stores card fields into the profile (new cards need number, expiry, billing address). */
    static void card(Req r, JsonObject a, JsonObject profile, boolean isNew) {
        JsonObject in = r.json();
        String number = str(in, "cc_number").replaceAll("[\\s-]", "");
        if (isNew || !number.isEmpty()) {
            if (!number.matches("\\d{12,19}") || !luhn(number)) throw new Fail(422, "Invalid card", "Please check your card number");
            if (!str(in, "cvv").matches("\\d{3,4}")) throw new Fail(422, "Invalid card", "Please check your security code");
            profile.addProperty("cc_last4", number.substring(number.length() - 4));
            profile.addProperty("cc_bin", number.substring(0, 6));
            profile.addProperty("cc_type", number.startsWith("4") ? "VI" : number.startsWith("3") ? "AE" : number.startsWith("5") || number.startsWith("2") ? "MC" : "DI");
        }
        if (isNew || in.has("cc_exp_month") || in.has("cc_exp_year")) {
            int month, year;
            try {
                month = Integer.parseInt(str(in, "cc_exp_month").trim());
                year = Integer.parseInt(str(in, "cc_exp_year").trim());
            } catch (NumberFormatException e) {
                throw new Fail(422, "Invalid card", "Please check the expiry date");
            }
            if (year < 100) year += 2000;
            Calendar c = Calendar.getInstance();
            int nowMonths = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) + 1;
            if (month < 1 || month > 12 || year * 12 + month < nowMonths) throw new Fail(422, "Card expired", "Please check the expiry date");
            profile.addProperty("cc_exp_date", String.format("%d-%02d", year, month));
        }
        if (isNew || in.has("billing_address_id")) {
            int id;
            try {
                id = Integer.parseInt(str(in, "billing_address_id"));
            } catch (NumberFormatException e) {
                throw new Fail(422, "Missing field", "billing_address_id can't be blank");
            }
            JsonObject address = Store.byIdOr404(a.getAsJsonArray("addresses"), "id", id, "address");
            profile.addProperty("billing_address_id", id);
            profile.add("postcode", address.get("postcode"));
        }
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    // ----- the computed cart

    static JsonObject cart(Store store, JsonObject a) {
        JsonObject state = state(a);
        JsonArray products = new JsonArray();
        double subtotal = 0;
        boolean physical = false;
        for (JsonElement e : state.getAsJsonArray("items")) {
            JsonObject line = e.getAsJsonObject();
            int id = line.get("id").getAsInt();
            JsonObject p = store.productOrOption(id);
            JsonObject option = p.get("id").getAsInt() == id ? null : Store.byId(p.getAsJsonArray("options"), "id", id);
            double unit = Store.amount(option != null && option.has("price") ? option.get("price") : p.get("price"));
            int qty = line.get("quantity").getAsInt();
            subtotal += unit * qty;
            physical |= !str(p, "type").endsWith("subscription");
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.add("quote_item_id", line.get("quote_item_id"));
            item.add("name", p.get("title"));
            item.addProperty("product_type", p.has("type") ? str(p, "type") : "simple");
            item.addProperty("quantity", qty);
            item.add("unit_price", store.price(unit));
            item.add("total_price", store.price(unit * qty));
            item.add("image", Store.image(p, "small"));
            JsonArray options = new JsonArray();
            if (option != null) {
                JsonObject o = new JsonObject();
                o.add("option_name", p.get("option_name_singular"));
                o.add("value_name", option.get("title"));
                options.add(o);
            }
            item.add("options", options);
            products.add(item);
        }
        subtotal = Store.round(subtotal);
        double discount = 0;
        if (!state.get("coupon").isJsonNull()) {
            JsonObject c = coupon(store, str(state, "coupon"));
            double min = c.has("min_subtotal") ? c.get("min_subtotal").getAsDouble() : 0;
            discount = subtotal < min ? 0 : "percent".equals(str(c, "type")) ? subtotal * c.get("amount").getAsDouble() / 100 : c.get("amount").getAsDouble();
            discount = Store.round(Math.min(discount, subtotal));
        }
        JsonObject method = state.get("shipping_method_id").isJsonNull() ? null : method(store, str(state, "shipping_method_id"));
        double freeOver = store.config.get("free_shipping_over").getAsDouble();
        double shipping = method == null || !physical || subtotal - discount >= freeOver ? 0 : method.get("price").getAsDouble();
        double tax = Store.round((subtotal - discount) * store.config.get("tax_rate").getAsDouble());
        double beforePoints = Store.round(subtotal - discount + shipping + tax);
        double points = 0;
        int pointsUsed = 0;
        if (state.has("use_points") && state.get("use_points").getAsBoolean()) {
            double perPoint = store.config.get("point_value").getAsDouble();
            pointsUsed = (int) Math.min(a.getAsJsonObject("user").get("point_balance").getAsInt(), Math.floor(beforePoints / perPoint));
            points = Store.round(pointsUsed * perPoint);
        }
        double total = Store.round(beforePoints - points);

        JsonObject c = new JsonObject();
        c.addProperty("quote_id", a.getAsJsonObject("user").get("id").getAsInt());
        JsonObject items = new JsonObject();
        items.add("products", products);
        c.add("items", items);
        JsonObject coupon = null;
        if (!state.get("coupon").isJsonNull()) {
            coupon = new JsonObject();
            coupon.add("code", state.get("coupon"));
        }
        c.add("coupon", coupon);
        c.add("gift_cards", new JsonArray());
        c.add("receipt_subtotal", store.price(subtotal));
        // credits are negative amounts, as the app's receipt shows them (0 - x: no "-0.00" without one)
        c.add("receipt_credit_coupon", store.price(0 - discount));
        c.add("receipt_shipping", store.price(shipping));
        c.add("receipt_tax", store.price(tax));
        c.add("receipt_credit_points", store.price(0 - points));
        c.add("receipt_international_surcharge", store.price(0));
        c.add("receipt_service_fee", store.price(0));
        c.add("receipt_total", store.price(total));
        c.addProperty("points_applied", pointsUsed);
        c.addProperty("is_using_points", pointsUsed > 0);
        c.addProperty("is_payment_required", total > 0);
        c.add("shipping_address", addressOf(a, state.get("shipping_address_id")));
        JsonElement billing = state.get("billing_address_id");
        c.add("billing_address", addressOf(a, billing.isJsonNull() ? a.getAsJsonObject("address_defaults").get("default_shop_billing_address_id") : billing));
        c.addProperty("requires_shipping_info", physical);
        c.add("shipping_method", method == null ? null : shippingMethod(store, method));
        JsonObject profile = state.get("payment_profile_id").isJsonNull() ? null
                : Store.byId(a.getAsJsonArray("payment_profiles"), "id", state.get("payment_profile_id").getAsInt());
        c.add("payment_info", profile == null ? null : paymentOption(profile));
        c.addProperty("is_using_savedcc", profile != null);
        return c;
    }

    static JsonElement addressOf(JsonObject a, JsonElement id) {
        return id == null || id.isJsonNull() ? JsonNull.INSTANCE : Store.byId(a.getAsJsonArray("addresses"), "id", id.getAsInt());
    }

    // ----- checkout

    static Object checkout(Req r) {
        JsonObject a = r.account();
        Store store = r.store;
        JsonObject state = state(a);
        pay(a, r.json());
        JsonObject c = cart(store, a);
        JsonArray products = c.getAsJsonObject("items").getAsJsonArray("products");
        if (products.isEmpty()) throw new Fail(422, "Cart empty", "Your cart is empty");
        if (c.get("requires_shipping_info").getAsBoolean() && (c.get("shipping_address").isJsonNull() || c.get("shipping_method").isJsonNull())) throw new Fail(422, "Shipping needed", "Please choose a shipping address and method");
        if (c.get("is_payment_required").getAsBoolean() && c.get("payment_info").isJsonNull()) throw new Fail(422, "Payment needed", "Please choose a payment method");
        if (c.get("is_payment_required").getAsBoolean()) threeDS(r, state, Store.byId(a.getAsJsonArray("payment_profiles"), "id", state.get("payment_profile_id").getAsInt()));

        int orderId = store.newId();
        JsonObject order = new JsonObject();
        order.addProperty("id", orderId);
        order.addProperty("order_id", orderId);
        order.addProperty("created_at", Store.now());
        order.addProperty("status", "processing");
        JsonArray items = new JsonArray();
        JsonArray productIds = new JsonArray();
        JsonObject user = a.getAsJsonObject("user");
        int count = 0;
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            int qty = p.get("quantity").getAsInt();
            count += qty;
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(store.newId()));
            item.add("product_id", p.get("id"));
            item.add("price", p.get("unit_price"));
            item.add("display_price", p.get("total_price"));
            item.addProperty("qty_ordered", qty);
            item.addProperty("qty_shipped", 0);
            item.addProperty("qty_refunded", 0);
            item.add("created_at", order.get("created_at"));
            JsonObject product = store.productOrOption(p.get("id").getAsInt());
            if ("rebillable_subscription".equals(str(product, "type"))) item.add("subscription_product", subscribe(store, a, product, item));
            items.add(item);
            productIds.add(p.get("id"));
        }
        order.add("items", items);
        order.add("product_ids", productIds);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("subtotal", Store.str(c.getAsJsonObject("receipt_subtotal"), "amount"));
        receipt.addProperty("credit", Store.str(c.getAsJsonObject("receipt_credit_coupon"), "amount"));
        receipt.addProperty("shipping", Store.str(c.getAsJsonObject("receipt_shipping"), "amount"));
        receipt.addProperty("tax", Store.str(c.getAsJsonObject("receipt_tax"), "amount"));
        receipt.addProperty("total", Store.str(c.getAsJsonObject("receipt_total"), "amount"));
        receipt.addProperty("service_fee", "0.00");
        receipt.addProperty("points_used", c.get("points_applied").getAsInt());
        // the points' value, which the order's page shows after a minus sign of its own
        receipt.addProperty("points_used_value", Store.str(store.price(0 - Store.amount(c.get("receipt_credit_points"))), "amount"));
        receipt.addProperty("currency", store.currency());
        receipt.addProperty("billing_status", "paid");
        order.add("receipt", receipt);
        order.add("shipping_address", c.get("shipping_address"));
        order.add("billing_address", c.get("billing_address").isJsonNull() ? c.get("shipping_address") : c.get("billing_address"));
        JsonObject method = c.get("shipping_method").isJsonNull() ? null : c.getAsJsonObject("shipping_method");
        order.addProperty("shipping_method", method == null ? null : str(method, "id"));
        order.addProperty("shipping_description", method == null ? null : str(method, "name"));
        order.addProperty("discount_description", c.get("coupon").isJsonNull() ? null : str(c.getAsJsonObject("coupon"), "code"));
        if (!c.get("payment_info").isJsonNull()) {
            JsonObject profile = Store.byId(a.getAsJsonArray("payment_profiles"), "id", state.get("payment_profile_id").getAsInt());
            order.add("cc_last4", profile.get("cc_last4"));
            order.add("cc_type", profile.get("cc_type"));
            String[] exp = str(profile, "cc_exp_date").split("-");
            order.addProperty("cc_exp_month", Integer.parseInt(exp[1]));
            order.addProperty("cc_exp_year", Integer.parseInt(exp[0]));
        }
        a.getAsJsonArray("orders").add(order);

        int points = user.get("point_balance").getAsInt() - c.get("points_applied").getAsInt();
        double total = Store.amount(c.get("receipt_total"));
        points += (int) Math.floor(total * store.config.get("points_per_currency_unit").getAsDouble());
        user.addProperty("point_balance", points);
        state.add("items", new JsonArray());
        state.add("coupon", JsonNull.INSTANCE);
        state.addProperty("use_points", false);

        JsonObject confirmation = new JsonObject();
        confirmation.addProperty("order_id", String.valueOf(orderId));
        confirmation.addProperty("grand_total", (int) Math.round(total));
        confirmation.addProperty("total_items", count);
        return confirmation;
    }

    /**
     * 3-D Secure for a saved card of the number issuers use to test a challenge (THREE_DS_CARD, known
     * by its BIN and last four digits): a checkout answers device data collection (a JWT whose
     * ReferenceId comes back as consumer_session_id with three_ds_step 2), that step 2 a challenge (its
     * transaction comes back as challenge_reference with three_ds_step 3 once the cardholder is
     * authenticated), each under "error" as the app reads it; the order is placed at that step 3 only.
     */
    static void threeDS(Req r, JsonObject state, JsonObject profile) {
        if (!(str(profile, "cc_bin") + str(profile, "cc_last4")).equals(THREE_DS_CARD.substring(0, 6) + THREE_DS_CARD.substring(12))) return;
        JsonObject in = r.json();
        String step = str(in, "three_ds_step");
        String answer = str(in, step.equals("2") ? "consumer_session_id" : "challenge_reference");
        boolean awaited = !answer.isEmpty() && (step + ":" + answer).equals(str(state, "three_ds"));
        if (awaited && step.equals("3")) {
            state.remove("three_ds");
            return;
        }
        // any other checkout with the card starts over with device data collection
        String id = UUID.randomUUID().toString();
        JsonObject claims = new JsonObject();
        claims.addProperty("jti", id);
        claims.addProperty("ReferenceId", id);
        JsonObject data = new JsonObject();
        data.addProperty("jwt", base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()) + ".");
        if (!awaited) {
            data.addProperty("url", "https://3ds.invalid/device-data-collection");
            data.addProperty("bin", str(profile, "cc_bin"));
        } else {
            JsonObject challenge = new JsonObject();
            challenge.addProperty("acsTransactionId", id);
            challenge.addProperty("acsUiType", "01");
            data.addProperty("url", "https://3ds.invalid/challenge");
            data.addProperty("reference", id);
            data.addProperty("payload", Base64.getEncoder().encodeToString(challenge.toString().getBytes(StandardCharsets.UTF_8)));
            data.addProperty("authenticationVersion", "2.1.0");
        }
        state.addProperty("three_ds", (awaited ? "3:" : "2:") + id);
        Fail f = new Fail(402, "Authentication needed", "Your card's issuer asks you to confirm this payment");
        f.body = BackendServer.error(f.title, f.getMessage());
        f.body.getAsJsonObject("error").add(awaited ? "threeDSChallengeData" : "threeDSDeviceDataCollection", data);
        throw f;
    }

    static String base64Url(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A bought subscription plan: adds it to the user's subscriptions and records the first charge. */
    static JsonObject subscribe(Store store, JsonObject a, JsonObject product, JsonObject orderItem) {
        String vertical = str(product, "vertical_code");
        JsonObject sub = new JsonObject();
        sub.addProperty("id", store.newId());
        sub.addProperty("vertical_id", verticalId(store, vertical));
        sub.addProperty("vertical_code", vertical);
        sub.addProperty("type", str(product, "type"));
        sub.addProperty("number_of_boxes", product.get("box_count").getAsInt());
        sub.addProperty("boxes_remaining", product.get("box_count").getAsInt());
        sub.addProperty("status", "active");
        sub.addProperty("rebilling_status", "active");
        sub.addProperty("created_at", Store.now());
        sub.add("name", product.get("title"));
        a.getAsJsonObject("user").getAsJsonArray("subscriptions").add(sub);
        JsonObject charge = new JsonObject();
        charge.add("subscription_id", sub.get("id"));
        charge.add("vertical_id", sub.get("vertical_id"));
        charge.addProperty("vertical_code", vertical);
        charge.addProperty("created_at", Store.now());
        charge.add("number_of_boxes", sub.get("number_of_boxes"));
        charge.addProperty("result", "success");
        JsonObject receipt = new JsonObject();
        receipt.addProperty("total", Store.str(orderItem.getAsJsonObject("display_price"), "amount"));
        receipt.addProperty("currency", store.currency());
        receipt.addProperty("billing_status", "paid");
        charge.add("receipt", receipt);
        a.getAsJsonArray("charges").add(charge);
        return sub;
    }
}
