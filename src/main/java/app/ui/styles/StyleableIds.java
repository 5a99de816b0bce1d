/*
 * Holds public constant integer arrays, one per widget kind. Every array lists its values in
 * ascending order, and fragmentAttrs and toolbarAttrs share the value 16842960.
 */
package app.ui.styles;

public final class StyleableIds {

    /**
     * A value's position in its array acts as its index, so inserting a value shifts every later
     * index.
     */
    public static final int[] fragmentAttrs = {
            16842960,
            2130968723,
            2130968749,
            2130968750,
            2130968796,
            2130968846,
            2130968847,
            2130968848,
            2130968849
    };
    public static final int[] buttonAttrs = {
            16842755,
            16843245,
            2130968631,
            2130968833
    };
    public static final int[] cardAttrs = {
            16844014,
            2130968578,
            2130968826,
            2130968966
    };
    public static final int[] chipAttrs = {
            2130968906
    };
    public static final int[] toolbarAttrs = {
            16842753,
            16842960
    };
}
