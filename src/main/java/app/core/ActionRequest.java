package app.core;

import java.util.Map;

import org.json.JSONObject;

/**
 * A request that the SDK sends to its server and that is told of the outcome.
 */
public interface ActionRequest extends Request2 {
    RequestVerb getHttpVerb();

    /** The JSON sent with a POST; null when it can't be made. */
    JSONObject getPayload();

    void addHeaders(Map<String, String> headers);

    void onSuccess(AmountValidator bus, ErrorResponse response);

    void onFailure(AmountValidator eventBus, AmountValidator errorBus, RequestError error);

    void onComplete(AmountValidator bus);
}
