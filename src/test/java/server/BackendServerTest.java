/*
 * Exercises the backend's HTTP endpoints the way the app's clients do, covering sign-up and
 * sign-in, cart totals, box choices and checkout. Every request goes through call, which attaches
 * the current session as the x-session-id header and records the response code in status. Tests
 * read status right after each call. form and json build the two body kinds the endpoints take.
 * Each test starts from a reset server, and newCustomer or a seed-account login sets the session
 * the later calls run under.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Drives the backend stand-in over HTTP, as the app's Retrofit interfaces call it: accounts,
 * cart totals and checkout.
 */
@RunWith(RobolectricTestRunner.class) // OkHttp takes the Android host for its platform, as the app does
public class BackendServerTest {

    private final OkHttpClient http = new OkHttpClient();
    /**
     * Root URL returned by BackendServer.start(). Paths are appended with no leading slash, so it
     * is joined by plain concatenation.
     */
    private String base;
    /**
     * Null means no header is sent, which the server treats as signed out.
     */
    private String session;
    /**
     * Response code of the most recent call. It is overwritten by every call, so it must be
     * asserted before the next one.
     */
    private int status;

    @Before
    public void startServer() {
        base = BackendServer.start();
        // The reset runs after start so each test sees only seed data, whatever earlier tests
        // created.
        BackendServer.reset();
        session = null;
    }

    /**
     * The status is stored before the body is parsed. A body that parses to a JSON array or
     * primitive comes back as null, so callers only chain on responses they expect to be objects.
     */
    private JsonObject call(String method, String path, RequestBody body) throws Exception {
        Request.Builder b = new Request.Builder().url(base + path).method(method, body);
        if (session != null) b.header("x-session-id", session);
        try (Response r = http.newCall(b.build()).execute()) {
            status = r.code();
            JsonElement e = JsonParser.parseString(r.body().string());
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        }
    }

    /**
     * kv alternates keys and values, for example form("id", "501", "quantity", "2").
     */
    private static RequestBody form(String... kv) {
        FormBody.Builder f = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) f.add(kv[i], kv[i + 1]);
        return f.build();
    }

    private static RequestBody json(String s) {
        return RequestBody.create(MediaType.get("application/json"), s);
    }

    /**
     * Money fields are objects whose "amount" is a string, so comparing strings also checks the
     * two-decimal formatting.
     */
    private static String amount(JsonObject cart, String key) {
        return cart.getAsJsonObject(key).get("amount").getAsString();
    }

    /** Signs up a fresh account with an address and a card, and keeps its session. */
    private JsonObject newCustomer(String email) throws Exception {
        JsonObject s = call("POST", "user/", form("email", email, "password", "secret12", "first_name", "Ana",
                "last_name", "Lee", "rememberme", "true", "email_optin", "false", "recaptcha_token", "t"));
        assertEquals(200, status);
        // The sign-up response's "id" is the session, so every later call in the test runs as this
        // new account.
        session = s.get("id").getAsString();
        return s;
    }

    @Test
    public void signUpThenSignInWithPasswordAndWithToken() throws Exception {
        JsonObject signedUp = newCustomer("ana.signin@mail.example");
        assertEquals("ana.signin@mail.example", signedUp.getAsJsonObject("user").get("email").getAsString());
        // Cleared so the login below is made signed out rather than under the sign-up session.
        session = null;

        JsonObject signedIn = call("POST", "user/login", form("email", "ana.signin@mail.example", "password", "secret12", "rememberme", "true"));
        assertEquals(200, status);
        assertEquals(signedUp.getAsJsonObject("user").get("id"), signedIn.getAsJsonObject("user").get("id"));
        session = signedIn.get("id").getAsString();
        assertEquals("Ana", call("GET", "user/", null).get("first_name").getAsString());

        session = null;
        // The authentication_token from sign-up stands in for email and password.
        JsonObject byToken = call("POST", "user/login", form("authentication_token", signedUp.get("authentication_token").getAsString(), "rememberme", "true"));
        assertEquals(200, status);
        assertEquals("ana.signin@mail.example", byToken.getAsJsonObject("user").get("email").getAsString());

        // Signing up again with an email already taken is refused with 422.
        call("POST", "user/", form("email", "ana.signin@mail.example", "password", "other123", "first_name", "A", "last_name", "B"));
        assertEquals(422, status);
    }

    @Test
    public void wrongPasswordAndSignedOutSessionAreRefused() throws Exception {
        JsonObject refused = call("POST", "user/login", form("email", "demo@samplestore.example", "password", "wrong", "rememberme", "true"));
        assertEquals(401, status);
        assertTrue(refused.getAsJsonObject("error").has("title"));

        // An empty password is rejected with 422, not the 401 that a wrong password gets.
        call("POST", "user/login", form("email", "demo@samplestore.example", "password", "", "rememberme", "true"));
        assertEquals(422, status);

        newCustomer("ana.signout@mail.example");
        call("DELETE", "user/logout", null);
        assertEquals(200, status);
        // After logout the old session id no longer authorises the call, so status is 401.
        call("GET", "user/", null);
        assertEquals(401, status);
    }

    @Test
    public void cartTotalsFollowItemsQuantitiesCouponAndShipping() throws Exception {
        newCustomer("ana.cart@mail.example");
        // Product 501 costs 28.00 and 5042 costs 22.00, so 2 × 28.00 + 22.00 = 78.00. Tax is 8% of
        // that (6.24), which gives a total of 84.24.
        call("POST", "cart/items", form("id", "501", "quantity", "2"));
        JsonObject cart = call("POST", "cart/items", form("id", "5042", "quantity", "1"));
        assertEquals("78.00", amount(cart, "receipt_subtotal"));
        assertEquals("6.24", amount(cart, "receipt_tax"));
        assertEquals("84.24", amount(cart, "receipt_total"));
        // Index 1 is the second line added, 5042, whose first option carries the value name
        // checked here.
        assertEquals("Coral", cart.getAsJsonObject("items").getAsJsonArray("products").get(1).getAsJsonObject()
                .getAsJsonArray("options").get(0).getAsJsonObject().get("value_name").getAsString());

        // Updating to quantity 1 leaves 28.00 + 22.00 = 50.00.
        cart = call("PUT", "cart/items/501", form("quantity", "1"));
        assertEquals("50.00", amount(cart, "receipt_subtotal"));

        call("POST", "cart/coupon", form("code", "NOPE"));
        assertEquals(422, status);
        cart = call("POST", "cart/coupon", form("code", "SAVE5"));
        assertEquals("-5.00", amount(cart, "receipt_credit_coupon"));

        // 45.00 after the coupon is under the free-shipping threshold, so standard shipping is charged.
        cart = call("PUT", "cart/shipping_method", form("id", "standard"));
        assertEquals("5.95", amount(cart, "receipt_shipping"));
        // Tax is 8% of 45.00, not of the total including shipping, so the total is 45.00 + 5.95 +
        // 3.60 = 54.55.
        assertEquals("3.60", amount(cart, "receipt_tax"));
        assertEquals("54.55", amount(cart, "receipt_total"));

        int lipstick = cart.getAsJsonObject("items").getAsJsonArray("products").get(1).getAsJsonObject().get("quote_item_id").getAsInt();
        // Removal is keyed by the line's quote_item_id, not by the product id.
        cart = call("DELETE", "cart/items?quote_item_id=" + lipstick, null);
        assertEquals(1, cart.getAsJsonObject("items").getAsJsonArray("products").size());
        assertEquals("28.00", amount(cart, "receipt_subtotal"));

        // A quantity of 9 is refused with 422, while an unknown product id gets 404.
        call("PUT", "cart/items/501", form("quantity", "9"));
        assertEquals(422, status);
        call("POST", "cart/items", form("id", "999", "quantity", "1"));
        assertEquals(404, status);
    }

    @Test
    public void boxChoicesFollowStockEligibilityAndOneChoiceFactors() throws Exception {
        JsonObject s = call("POST", "user/login", form("email", "demo@samplestore.example", "password", "password1", "rememberme", "true"));
        session = s.get("id").getAsString();
        // The first choice's id is kept to show below that it no longer exists once 6002 is
        // chosen.
        int first = call("POST", "box_customization/choices", form("option_id", "6001", "quantity", "1")).get("choice_id").getAsInt();
        call("POST", "box_customization/choices", form("option_id", "6002", "quantity", "1"));
        assertEquals(200, status);

        JsonObject factors = call("GET", "box_customization/box_factors?vertical_id=1", null);
        JsonObject sampleChoice = factors.getAsJsonArray("box_factors").get(0).getAsJsonObject();
        // After choosing 6002, this factor holds only one choice, so the second choice replaced
        // 6001 instead of adding to it.
        assertEquals(1, sampleChoice.getAsJsonArray("choices").size());
        assertEquals(6002, sampleChoice.getAsJsonArray("choices").get(0).getAsJsonObject().get("option_id").getAsInt());
        assertEquals(40, sampleChoice.getAsJsonArray("options").get(0).getAsJsonObject().get("quantity").getAsInt());
        call("DELETE", "box_customization/choices/" + first, null);
        // The replaced choice's id is gone, so deleting it returns 404.
        assertEquals(404, status);

        call("POST", "box_customization/choices", form("option_id", "6003", "quantity", "1"));
        assertEquals(422, status);
        // The eligibility preview agrees with the 422 refusal above for option 6003.
        assertFalse(call("GET", "box_customization/eligibility/preview?option_id=6003", null).get("is_eligible").getAsBoolean());
        call("POST", "box_customization/box_factors/5004/choices/by_pid", form("pid", "503", "quantity", "1"));
        assertEquals(422, status);

        JsonObject addOn = call("POST", "box_customization/box_factors/5004/choices/by_pid", form("pid", "505", "quantity", "2"));
        // For pid 505 at quantity 2, the discounted price is 31.20 and the receipt total is 33.70.
        assertEquals("31.20", addOn.getAsJsonObject("discount_price").get("amount").getAsString());
        assertEquals("33.70", addOn.getAsJsonObject("receipt").get("total").getAsString());
        JsonArray shipments = call("GET", "box_customization/choices/history?include_all=true", null).getAsJsonArray("box_choices");
        // The last shipment in the full history holds two factors.
        assertEquals(2, shipments.get(shipments.size() - 1).getAsJsonObject().getAsJsonArray("factors").size());
    }

    @Test
    public void checkoutTurnsTheCartIntoAnOrder() throws Exception {
        newCustomer("ana.checkout@mail.example");
        // Checkout with an empty cart is refused with 422.
        call("POST", "cart/checkout", json("{}"));
        assertEquals(422, status);

        JsonObject address = call("POST", "user/addresses", json("{\"firstname\":\"Ana\",\"lastname\":\"Lee\",\"street1\":\"1 Main St\","
                + "\"city\":\"Austin\",\"state_province\":\"TX\",\"postcode\":\"73301\",\"country\":\"US\",\"telephone\":\"5125550100\"}"));
        String addressId = address.get("id").getAsString();
        // The card is tied to the address just created through billing_address_id, and its last
        // four digits come back as cc_last4.
        JsonObject card = call("POST", "cart/payment_profiles", json("{\"cc_number\":\"4242424242424242\",\"cvv\":\"123\","
                + "\"cc_exp_month\":\"12\",\"cc_exp_year\":\"2099\",\"billing_address_id\":\"" + addressId + "\",\"recaptcha_token\":\"t\"}"));
        assertEquals("4242", card.get("cc_last4").getAsString());

        call("POST", "cart/items", form("id", "509", "quantity", "3"));
        // Checkout is still refused with items in the cart, because no shipping address or method
        // has been set yet.
        call("POST", "cart/checkout", json("{}"));
        assertEquals(422, status);

        call("POST", "cart/shipping_address", form("id", addressId));
        call("PUT", "cart/shipping_method", form("id", "express"));
        // The card id is read from the available payment methods rather than from the card
        // response above.
        String cardId = call("GET", "cart/available_payment_methods", null).get("default_creditcard_id").getAsString();
        JsonObject cart = call("POST", "cart/payment", json("{\"credit_card_id\":\"" + cardId + "\",\"three_ds_step\":1}"));
        // The cart total after payment is kept so the stored order's receipt can be compared
        // against it.
        String total = amount(cart, "receipt_total");

        JsonObject confirmation = call("POST", "cart/checkout", json("{}"));
        assertEquals(200, status);
        // total_items counts units, here 3 of product 509, not cart lines.
        assertEquals(3, confirmation.get("total_items").getAsInt());

        JsonObject order = call("GET", "user/purchases/" + confirmation.get("order_id").getAsString(), null);
        assertEquals(200, status);
        assertEquals(total, order.getAsJsonObject("receipt").get("total").getAsString());
        assertEquals("4242", order.get("cc_last4").getAsString());
        JsonArray items = order.getAsJsonArray("items");
        assertEquals(509, items.get(0).getAsJsonObject().get("product_id").getAsInt());
        assertEquals(1, call("GET", "user/purchases", null).getAsJsonArray("purchases").size());
        // A successful checkout empties the cart, and the points assertion below shows the
        // account's balance is non-zero.
        assertTrue(call("GET", "cart/", null).getAsJsonObject("items").getAsJsonArray("products").isEmpty());
        assertFalse(call("GET", "user/", null).get("point_balance").getAsInt() == 0);
    }
}
