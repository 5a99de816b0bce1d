/*
 * Receiving side of a Binder service, dispatching incoming transactions to an
 * IMultiInstanceInvalidationService implementation. Codes 1, 2 and 3 register a callback with a
 * name, unregister it by id, and broadcast a string array for an id. The descriptor query returns
 * the interface name.
 */
package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MultiInstanceInvalidationServiceStub extends Binder implements IInterface {
    public MultiInstanceInvalidationServiceStub() {
        attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        if (i == 1) {
            parcel.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            // The cast needs the concrete subclass to implement IMultiInstanceInvalidationService,
            // or it fails with ClassCastException. The returned int id is written back after the
            // no-exception marker.
            i = ((IMultiInstanceInvalidationService) this).registerCallback(androidx.room.IMultiInstanceInvalidationCallback.Stub.asInterface(parcel.readStrongBinder()), parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(i);
            return true;
        } else if (i == 2) {
            parcel.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            IBinder binder = parcel.readStrongBinder();
            // Arguments are read in the order the caller wrote them, binder then int. Swapping
            // them would misread the parcel.
            int readInt = parcel.readInt();
            ((IMultiInstanceInvalidationService) this).unregisterCallback(androidx.room.IMultiInstanceInvalidationCallback.Stub.asInterface(binder), readInt);
            parcel2.writeNoException();
            return true;
        } else if (i == 3) {
            parcel.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            i = parcel.readInt();
            String[] createStringArray = parcel.createStringArray();
            ((IMultiInstanceInvalidationService) this).broadcastInvalidation(i, createStringArray);
            return true;
        } else if (i != 1598968902) {
            return super.onTransact(i, parcel, parcel2, i2);
        } else {
            parcel2.writeString("androidx.room.IMultiInstanceInvalidationService");
            return true;
        }
    }
}
