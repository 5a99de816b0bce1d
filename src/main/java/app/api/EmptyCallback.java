package app.api;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

/**
 * This is a place where we can just handle or ignore success/failure cases if
 * there is no further callback.
 */
public class EmptyCallback extends ApiCallback<Object> {

    public EmptyCallback() {

    }

    /**
     * Errors are dropped silently, so use this only where a failed call needs no reaction.
     */
    @Override
    public void failure(ApiError error) {
    }

    @Override
    public void success(Object object, Response response) {

    }

}
