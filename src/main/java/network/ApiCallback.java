package network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's callback for its API calls: a successful response reaches success with its body, an
 * error status or a failed call reaches failure with an ApiError describing it.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void success(T t, Response<T> response);

    public abstract void failure(ApiError error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(response.body(), response);
        } else {
            failure(new ApiError(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        failure(new ApiError(t));
    }
}
