/*
 * Subscription states that serialize to lowercase JSON strings through JsonSerializable.
 */
package app.messages;

import json.JsonSerializable;

public enum SubscriptionState implements JsonSerializable<String> {

    OPTED_IN,
    SUBSCRIBED,
    UNSUBSCRIBED;

    @Override
    public String toJsonValue() {

        switch (this) {
            case UNSUBSCRIBED:
                return "unsubscribed";
            case SUBSCRIBED:
                return "subscribed";
            case OPTED_IN:
                return "opted_in";
            // Never reached for the three declared constants, but Java needs a return on every
            // path after the switch.
            default:
                return null;
        }
    }
}
