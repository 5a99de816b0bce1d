/*
 * Absolute difference of two floats; a null v1 throws on unboxing.
 */
package app.modal;

public final class FloatMath {
  public static float absDifference(Float v1, float v2) {
    return Math.abs(v2 - v1);
  }
}
