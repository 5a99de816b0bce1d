/*
 * Describes a cancelable, cloneable asynchronous call whose outcome is reported to a Callback.
 */
package app.api2;

import okhttp3.Request;

public interface Call<T> extends Cloneable {

    void cancel();
    Call<T> clone();

    void enqueue(Callback<T> callback);

    boolean isCanceled();
    Request request();
}
