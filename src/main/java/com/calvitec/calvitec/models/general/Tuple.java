package com.calvitec.calvitec.models.general;

/**
 * An immutable pair of values; either may be null.
 */
public class Tuple<X, Y> {
    public final X x;
    public final Y y;

    public Tuple(X x, Y y) {
        this.x = x;
        this.y = y;
    }
}
