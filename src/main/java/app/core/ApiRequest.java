/*
 * Gives every concrete request a default shape, so subclasses override only what differs.
 * DeviceLogRequest, TemplatedMessageRequest and the event flush in SdkManager each replace
 * getPayload. The verb stays POST, and each outcome callback is an empty hook.
 */
package app.core;

import android.net.Uri;

import java.util.Map;

import org.json.JSONObject;

import bo.app.RequestConfig;

/**
 * A request with the parts all requests share: its URI and a JSON payload sent by POST. The
 * outcome callbacks do nothing unless a request needs them.
 */
public abstract class ApiRequest extends ParameterizedUri implements ActionRequest {
    /**
     * Assigned directly by callers; getRequestConfig returns it as is, which is null until
     * something sets it.
     */
    public RequestConfig requestConfig;

    public ApiRequest(Uri uri, Map<String, String> params) {
        super(uri, params);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    @Override
    public RequestVerb getHttpVerb() {
        return RequestVerb.POST;
    }

    @Override
    public JSONObject getPayload() {
        // Returns a fresh empty object rather than null, so a POST without a subclass payload
        // still sends a body; null is kept for a payload that can't be built.
        return new JSONObject();
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
    }

    @Override
    public void onRequestSent(AmountValidator responseValidator) {
    }

    /**
     * There are two overloads each of onSuccess and onFailure. Those with a ResponseResult or a
     * single bus come from Request2, and the others come from ActionRequest.
     */
    @Override
    public void onSuccess(AmountValidator primary, AmountValidator secondary, ResponseResult responseResult) {
    }

    @Override
    public void onSuccess(AmountValidator bus, ErrorResponse response) {
    }

    @Override
    public void onFailure(AmountValidator primary, ErrorResponse errorResponse) {
    }

    @Override
    public void onFailure(AmountValidator eventBus, AmountValidator errorBus, RequestError error) {
    }

    @Override
    public void onCancel(AmountValidator primary) {
    }

    @Override
    public void onComplete(AmountValidator bus) {
    }
}
