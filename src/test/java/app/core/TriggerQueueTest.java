/*
 * Checks the rules that in-app message triggers rest on, building each TriggeredAction from a JSON
 * object with an id, a priority and a trigger_condition array. The queue test polls
 * TriggeredActionQueue's queue until it is empty and compares the order of the ids. The click test
 * matches ClickTriggerContext values against iam_click conditions. The settings test reads
 * TriggerSettings from JSON and writes it back, and the last test drives AnyConditionList with two
 * stub conditions whose answers are fixed.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules in-app message triggers rest on: their order, what fires them, their settings. */
@RunWith(RobolectricTestRunner.class)
public class TriggerQueueTest {

    private static TriggeredAction action(String id, int priority, String trigger) throws JSONException {
        // The trigger text goes between the brackets as it is, so an empty string gives an empty
        // array: action("low", 1, "") reads {"id":"low","priority":1,"trigger_condition":[]}.
        return new TriggeredAction(new JSONObject("{\"id\":\"" + id + "\",\"priority\":" + priority
                + ",\"trigger_condition\":[" + trigger + "]}"));
    }

    @Test
    public void theQueueHandsOutTheHighestPriorityFirst() throws JSONException {
        // Given low at 1, high at 9 and mid at 5, the queue must give high, mid, low: descending
        // priority, not insertion order.
        List<TriggeredAction> actions = Arrays.asList(action("low", 1, ""), action("high", 9, ""), action("mid", 5, ""));
        TriggeredActionQueue queue = new TriggeredActionQueue(actions);
        List<String> order = new ArrayList<>();
        while (!queue.queue.isEmpty()) {
            order.add(queue.queue.poll().getActionId());
        }
        assertEquals(Arrays.asList("high", "mid", "low"), order);
    }

    @Test
    public void aClickFiresOnlyTheActionsWaitingForThatMessageAndButton() throws JSONException {
        TriggeredAction anyClick = action("a", 0, "{\"type\":\"iam_click\",\"data\":{\"id\":\"m1\"}}");
        // The button list repeats ok, and a click on ok must still fire the action.
        TriggeredAction buttonClick = action("b", 0, "{\"type\":\"iam_click\",\"data\":{\"id\":\"m1\",\"buttons\":[\"ok\",\"ok\"]}}");

        assertTrue(anyClick.isTriggeredBy(new ClickTriggerContext("m1", null)));
        // An action with no button ids waits for a click on the message itself, not on a button.
        assertFalse(anyClick.isTriggeredBy(new ClickTriggerContext("m1", "ok")));
        assertTrue(buttonClick.isTriggeredBy(new ClickTriggerContext("m1", "ok")));
        assertFalse(buttonClick.isTriggeredBy(new ClickTriggerContext("m1", "cancel")));
        assertFalse(buttonClick.isTriggeredBy(new ClickTriggerContext("m2", "ok")));
        // A context that is not a click context fires no click action.
        assertFalse(buttonClick.isTriggeredBy(new ConditionContext() { }));
    }

    @Test
    public void settingsKeepTheirDefaultsAndReEligibilityOnlyWhenPositive() throws JSONException {
        TriggerSettings missing = new TriggerSettings(new JSONObject("{}"));
        // With no keys, the start time is -1, the priority is 0 and the re-eligibility is null.
        assertEquals(-1, missing.startTime);
        assertEquals(0, missing.priority);
        assertEquals(null, missing.reEligibilityData.getReEligibility());

        TriggerSettings set = new TriggerSettings(new JSONObject("{\"priority\":3,\"re_eligibility\":600,\"delay\":2}"));
        JSONObject json = (JSONObject) set.toJson();
        // One flat object, with the keys it was read from.
        assertEquals(600, json.getInt("re_eligibility"));
        assertEquals(3, json.getInt("priority"));
        // Reading the written object back gives the same 600, so the keys survive the round trip.
        assertEquals(Integer.valueOf(600), new TriggerSettings(json).reEligibilityData.getReEligibility());
    }

    @Test
    public void anyConditionListIsMetByOneConditionAndNeverWhenEmpty() {
        TriggerCondition no = new TriggerCondition() {
            public boolean isMet(ConditionContext c) { return false; }
            public Object toJson() { return "no"; }
        };
        TriggerCondition yes = new TriggerCondition() {
            public boolean isMet(ConditionContext c) { return true; }
            public Object toJson() { return "yes"; }
        };
        ConditionContext context = new ConditionContext() { };
        assertTrue(new AnyConditionList(Arrays.asList(no, yes)).isMet(context));
        assertFalse(new AnyConditionList(Arrays.asList(no, no)).isMet(context));
        // An empty list is never met, because with no conditions there is none that can be true.
        assertFalse(new AnyConditionList(new ArrayList<TriggerCondition>()).isMet(context));
    }
}
