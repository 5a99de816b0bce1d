// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package store;

import android.content.Context;
import android.location.Location;

import devicedata.BluetoothData;

/** A piece of device data the SDK keeps: extras of a context, or a last known location. */
public class Cache {
    public int capacity;
    public double latitude;
    public double longitude;
    public BluetoothData bluetooth;

    public Cache(Context context, int capacity) {
        this.capacity = capacity;
    }

    public Cache(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
