/*
 * Groups two CacheStore instances so they can travel together; both references are fixed at
 * construction.
 */
package app.core;

import util.Logger2;

public class StoragePair {

    public static final String TAG = Logger2.getTag(StoragePair.class);

    public final CacheStore first;
    public final CacheStore second;

    public StoragePair(CacheStore first, CacheStore second) {
        this.first = first;
        this.second = second;
    }
}
