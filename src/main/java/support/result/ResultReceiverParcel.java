/*
 * A Parcelable that carries an IResultReceiver binder across a parcel. Reading resolves the binder
 * to the in-process object or to a proxy. Writing first creates a ResultBinderStub if there is no
 * receiver, so results sent to the written binder call deliverResult on this instance.
 */
package support.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class ResultReceiverParcel implements Parcelable {

    public IResultReceiver receiver;

    public ResultReceiverParcel(Parcel in) {
        IBinder binder = in.readStrongBinder();
        int transactionCode = IBinder.FIRST_CALL_TRANSACTION;
        IResultReceiver result;
        // A null binder leaves the receiver null, and a later writeToParcel then substitutes a new
        // stub.
        if (binder == null) {
            result = null;
        } else {
            // Use the local implementation when the binder lives in this process, otherwise wrap it in a proxy
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            result = local instanceof IResultReceiver ? (IResultReceiver) local : IResultReceiver.Stub.asInterface(binder);
        }
        this.receiver = result;
    }

    public static final Creator<ResultReceiverParcel> CREATOR = new Creator<ResultReceiverParcel>() {
        @Override
        public ResultReceiverParcel createFromParcel(Parcel in) {
            return new ResultReceiverParcel(in);
        }

        @Override
        public ResultReceiverParcel[] newArray(int size) {
            return new ResultReceiverParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lock makes concurrent writes share a single lazily created stub instead of each
        // making its own.
        synchronized (this) {
            if (receiver == null) {
                receiver = new ResultBinderStub();
            }

            dest.writeStrongBinder(this.receiver.asBinder());
        }
    }

    /**
     * A non-static inner class, so each stub keeps its enclosing parcel and send reaches that
     * instance's deliverResult.
     */
    public class ResultBinderStub extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            deliverResult(resultCode, resultData);
        }

    }

    /**
     * Empty here, so results are dropped unless a subclass overrides this method.
     */
    public void deliverResult(int resultCode, Bundle result) {
    }
}
