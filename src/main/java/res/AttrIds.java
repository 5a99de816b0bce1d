/*
 * Holds one fixed array of thirteen integer attribute ids. The final modifier fixes the array
 * reference but not its entries.
 */
package res;

public final class AttrIds {
    public static final int[] attrIds = new int[]{
            16843071,
            16843072,
            2130968662,
            2130968663,
            2130968664,
            2130968665,
            2130968666,
            2130968667,
            2130968711,
            2130968712,
            2130968713,
            2130968714,
            2130968715

    };
}
