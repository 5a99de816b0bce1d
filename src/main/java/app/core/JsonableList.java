/*
 * Serves as the base for TriggerCondition lists that combine child conditions: subclasses decide
 * how the items are evaluated, and this class serializes them as a JSONArray in list order.
 */
package app.core;

import java.util.List;

import util.Logger2;

import org.json.JSONArray;

/**
 * Common base class for logical lists.
 */
public abstract class JsonableList implements TriggerCondition {
    public static final String TAG = Logger2.getTag(JsonableList.class);

    /**
     * Public and not final, so the list can be replaced after construction; toJsonArray reads
     * whatever list is current.
     */
    public List<TriggerCondition> items;

    public JsonableList(List<TriggerCondition> items) {
        this.items = items;
    }

    @Override
    public Object toJson() {
        return toJsonArray();
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        // If a child's toJson throws, the exception is logged and the array built so far is
        // returned, so it holds only the items before the failing one.
        try {
            for (TriggerCondition item : items) {
                jsonArray.put(item.toJson());
            }
        } catch (Exception ex) {
            Logger2.logException(TAG, "Caught exception creating Json.", ex);
        }
        return jsonArray;
    }
}
