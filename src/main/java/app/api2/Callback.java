/*
 * Receives a call's outcome: a retrofit Response on success, or a Throwable on failure.
 */
package app.api2;

import retrofit2.Response;

public interface Callback<T> {

    void onFailure(Call<T> call, Throwable t);
    void onResponse(Call<T> call, Response<T> response);
}
