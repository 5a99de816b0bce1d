/*
 * Holds one public array of twelve attribute resource ids; the array itself stays writable by any
 * caller despite the final field.
 */
package app.attrs;

public final class StyleableAttrs {
    // Framework and app attribute resource ids
    public static final int[] attributeIds = {
            16842948,
            16842987,
            16842993,
            2130968755,
            2130968756,
            2130968757,
            2130968758,
            2130968759,
            2130968798,
            2130968870,
            2130968899,
            2130968905,
    };
}
