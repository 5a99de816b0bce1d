/*
 * Exposes only a logging tag obtained from Logger2 for this class.
 */
package app.core;

import util.Logger2;

public final class UriTag {

    public static final String TAG = Logger2.getTag(UriTag.class);
}
