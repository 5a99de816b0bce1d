/*
 * Runs one request through an ActionDispatcher built from stubs, then checks what the dispatcher
 * publishes and what it keeps, in order. A single BoxDetailFragment is passed as both bus
 * arguments. record subscribes one listener per message type, and each listener appends what it
 * hears to one list, so the list keeps the order of publication. The SessionStorage stub stands in
 * for the network: one returns a fixed JSON answer and the other throws. A success is checked
 * through its three messages and the server config written to SharedPreferences, and a failure
 * through its two messages.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bo.app.EventStore;
import bo.app.RequestConfig;
import bo.app.av;
import events.EventSubscriber;

/** A request of the messaging SDK, run through its dispatcher: what its answer publishes and keeps. */
@RunWith(RobolectricTestRunner.class)
public class RequestDispatchTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BoxDetailFragment bus = new BoxDetailFragment();
    /**
     * Each test starts with an empty list, as JUnit builds a new instance for each test method.
     */
    private final List<Object> published = new ArrayList<>();

    private void record(Class<?>... types) {
        for (Class<?> type : types) {
            bus.subscribe(type, new EventSubscriber() {
                @Override
                public void trigger(Object message) {
                    published.add(message);
                }
            });
        }
    }

    /**
     * Runnable::run runs each task it is handed at once on the calling thread, so everything is
     * published before executeNow returns and the asserts can read the list right away.
     */
    private ActionDispatcher dispatcher(SessionStorage storage, SharedPreferences preferences) {
        ActionDispatcher dispatcher = new ActionDispatcher(new ExecutionContext(), storage, bus, bus, Runnable::run,
                new EventStore(), new ResponseCache(preferences, new ContentCardsConfigListener(context)), new ErrorHandler());
        // This is set after construction because the SdkManager is given the dispatcher itself.
        dispatcher.sessionState = new SdkManager("user-1", new RequestConfig("https://sdk.example/api/v3"), dispatcher);
        return dispatcher;
    }

    private static ApiRequest request() {
        return new ApiRequest(Uri.parse("https://sdk.example/api/v3/data"), null) {
        };
    }

    @Test
    public void anAnswerPublishesItsPartsAndKeepsItsServerConfig() throws Exception {
        final JSONObject answer = new JSONObject("{\"config\":{\"time\":42,\"events_blacklist\":[\"spam\"],"
                + "\"content_cards\":{\"enabled\":true}},"
                + "\"triggers\":[{\"id\":\"t1\",\"priority\":2},{\"no_id\":true}]}");
        SessionStorage storage = new SessionStorage() {
            @Override
            public JSONObject get(URI uri, Map<String, String> headers) {
                // This fails the test if the dispatcher reads with get, so the request must go out
                // through put.
                throw new AssertionError("a POST request is put");
            }

            @Override
            public JSONObject put(URI uri, Map<String, String> headers, JSONObject payload) {
                assertEquals("application/json", headers.get("Content-Type"));
                return answer;
            }
        };
        SharedPreferences preferences = context.getSharedPreferences("server-config", Context.MODE_PRIVATE);
        // ListProductsFragment is recorded too, so the size check of three also shows that it is
        // not published on success.
        record(TabClickListener.class, TriggeredActionsEvent.class, RequestProcessedEvent.class, ListProductsFragment.class);

        dispatcher(storage, preferences).executeNow(request());

        assertEquals(3, published.size());
        // The expected order is the server config, then the triggers, then the processed event.
        assertEquals(42, ((TabClickListener) published.get(0)).serverConfig.configTime);
        List<TriggeredAction> triggers = ((TriggeredActionsEvent) published.get(1)).triggeredActions;
        // The trigger without an id can't be read and is left out.
        assertEquals(1, triggers.size());
        assertEquals("t1", triggers.get(0).getActionId());
        assertTrue(published.get(2) instanceof RequestProcessedEvent);
        // The config's time, blacklist and content-cards flag are kept under these keys, and the
        // blacklist is kept as the JSON text of its array.
        assertEquals(42, preferences.getLong("config_time", 0));
        assertEquals("[\"spam\"]", preferences.getString("blacklisted_events", null));
        assertTrue(preferences.getBoolean("content_cards_enabled", false));
    }

    @Test
    public void aNetworkFailurePublishesTheNetworkErrorAndTheFailure() {
        SessionStorage offline = new SessionStorage() {
            @Override
            public JSONObject get(URI uri, Map<String, String> headers) throws av {
                throw new av("offline");
            }

            @Override
            public JSONObject put(URI uri, Map<String, String> headers, JSONObject payload) throws av {
                throw new av("offline");
            }
        };
        // RequestProcessedEvent is recorded so that its absence can be seen: a failure publishes
        // only the two other messages.
        record(FavoriteModalListener.class, ListProductsFragment.class, RequestProcessedEvent.class);

        dispatcher(offline, context.getSharedPreferences("unused", Context.MODE_PRIVATE)).executeNow(request());

        assertEquals(2, published.size());
        assertTrue(published.get(0) instanceof FavoriteModalListener);
        assertTrue(published.get(1) instanceof ListProductsFragment);
        // The failure message carries the request that failed.
        assertNotNull(((ListProductsFragment) published.get(1)).request);
        assertFalse(published.get(1) instanceof RequestProcessedEvent);
    }
}
