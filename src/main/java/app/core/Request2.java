package app.core;

import android.net.Uri;

import bo.app.RequestConfig;

/**
 * A request sent to a URI.
 */
public interface Request2 {
    /**
     * The URI to make the request to.
     */
    Uri getUri();

    RequestConfig getRequestConfig();

    /**
     * Called with the validator once the request has been sent.
     */
    void onRequestSent(AmountValidator responseValidator);

    /**
     * Only success receives both validators.
     */
    void onSuccess(AmountValidator primary, AmountValidator secondary, ResponseResult responseResult);

    void onFailure(AmountValidator primary, ErrorResponse errorResponse);

    void onCancel(AmountValidator primary);
}
