package util.trace;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Helper class for trimming stack traces and for deep comparisons of objects.
 */
public class StackTraceTrimmer implements TraceProcessor{
	/**  
	 * Holder -
	 * 
	 *   If mode == 0, the maximum number of elements within the returned stack trace. Stack traces that exceed this length
	 *   will be truncated in the middle, such that the beginning and end of the trace are kept intact.
	 * 
	 *   If mode == 1, the maximum number of times a repeated run of frames is kept.
	 * 
	 *   If mode == 2, the result of the comparison built up by compareDeep.
	 */
	public int value;
	
	/**
	 * mode is fixed at construction. collapseFrames treats 0 as middle truncation and every other
	 * value, including 2, as repeat trimming.
	 */
	public final int mode;
	
	/**
	 * Create a StackTraceTrimmer with the given limit and mode. In mode 0 all processed stack traces are truncated
	 * in the middle to have no more than the given number of elements; otherwise repeated runs of frames are kept
	 * at most the given number of times.
	 *  
	 * @param n The limit used by the trimming mode.
	 * @param mode The trimming mode.
	 */
	public StackTraceTrimmer(int n, int mode) {
		// Both branches store n unchanged, so mode does not change the starting value. In mode 0,
		// n must not be negative because it becomes an array size.
		this.mode = mode;
		switch (mode){
			case 1:
			{
				this.value = n;
				return;
			}
			default:
			{
				this.value = n;
				return;
			}
		}
	}
	
	/**
	 * Create a StackTraceTrimmer used for deep comparisons, starting from an equal result.
	 */
	public StackTraceTrimmer() {
		// value holds the running comparison result. It must start at 0, because compareDeep does
		// nothing once value is non-zero.
		this.mode = 2;
		this.value = 0;
	}
	
	@Override
	public StackTraceElement[] collapseFrames(StackTraceElement[] stack) {
		switch (mode){
			case 0:
			{
				// if a stack trace has more than the maximum number of elements, truncate the middle of the
				//   stack trace, keeping the first and the last elements
				if (stack.length > this.value) {
					// Example: value 5 keeps frames 0-2 and the last two frames, so an odd extra
					// frame goes to the beginning. value 0 gives an empty array.
					int i2 = this.value / 2;
					int i1 = this.value - i2;
					StackTraceElement[] calls = new StackTraceElement[this.value];
						System.arraycopy(stack, 0, calls, 0, i1);
						System.arraycopy(stack, stack.length - i2, calls, i1, i2);
					return calls;
				}
				return stack;
			}
			default:
			{
					
					/*
					 * the trimming algorithm here proceeds by iterating through the stack frames, looking for frames that have
					 *   been seen previously.  we use a hashmap to keep the last occurrence of a frame.  if we find a repeat
					 *   of a frame, we check whether the run of frames since its last occurrence repeats right here.
					 *
					 * such a repeated run is copied only while fewer than MAX_ABBREVS repetitions have been kept; after
					 *   that the repeated runs are skipped.
					 */
				int MAX_ABBREVS = this.value;
				// Maps each frame to the index where it was last recorded. Frames skipped inside a
				// repeated run are not recorded again.
				final HashMap<StackTraceElement, Integer> previousMethods = new HashMap<>();
				StackTraceElement[] newStack = new StackTraceElement[stack.length];
				int newStackIndex = 0;
				// Counts kept copies of the current run. It starts at 1 for the first occurrence,
				// so a limit of 1 drops every repeat. Example with value 2: A B A B A B C becomes
				// A B A B C.
				int abbrevs = 1;
				for (int i = 0; i < stack.length; i++) {
					StackTraceElement key = stack[i];
					Integer lastOffset = previousMethods.get(key);
					boolean isPattern = false;
					if (lastOffset != null) {
						int patternLength = i - lastOffset.intValue();
						// A run is checked only when it fits before the end, so stack[i + j] stays
						// in range.
						if ((i + patternLength) <= stack.length) {
							/*
							 * check each frame of the run since the last occurrence against the frames
							 *   that follow the current one
							 */
							boolean equalStacks = true;
								
							for(int j = 0; j < patternLength; j++){
								if(!stack[lastOffset.intValue() + j].equals(stack[i + j])) {
									equalStacks = false;
									break;
								}
							}
							isPattern = equalStacks;
						}
					}
					int skip = 0;
					if (isPattern) {
						int ignoreThreshold = i - lastOffset.intValue();
						if (abbrevs < MAX_ABBREVS) {
							System.arraycopy(stack, i, newStack, newStackIndex, ignoreThreshold);
							newStackIndex += ignoreThreshold;
							abbrevs++;
						}
						// skip the rest of the repeated run; the loop's increment moves past its last frame
						skip = ignoreThreshold - 1;
					} else {
						// Any frame that does not start a repeat resets the count, so a later,
						// separate repetition is again kept up to the limit.
						abbrevs = 1;
						newStack[newStackIndex++] = stack[i];
					}
					previousMethods.put(key, i);
					i += skip;
				}
					// only make a copy if frames were dropped
				if (newStackIndex < stack.length) {
					StackTraceElement[] s = new StackTraceElement[newStackIndex];
					System.arraycopy(newStack, 0, s, 0, newStackIndex);
					return s;
				}
				return stack;
			}
		}
	}
	
	/**
	 * Utility comparison method which arbitrarily descends into arrays within obj1 & obj2 to compare them
	 * and their contents.
	 */
	public StackTraceTrimmer compareDeep(Object obj1, Object obj2, Comparator<?> cmp) {
		// The result is sticky: after any call sets value, later calls return at once. Chained
		// calls therefore act as tie-breakers, and each comparison needs a fresh instance.
		if (this.value != 0) return this;
		if (obj1 == obj2) return this;
		// null orders before any non-null value.
		if (obj1 == null) {
			this.value = -1;
			return this;
		}

		if (obj2 == null) {
			this.value = 1;
			return this;
		}

		// obj2 must be an array of the same type as obj1, or the casts below throw
		// ClassCastException.
		if (obj1.getClass().isArray()) {
			Class type = obj1.getClass();
			if (type == long[].class) {
				long[] la1 = (long[]) obj1;
				long[] la2 = (long[]) obj2;
				if (this.value == 0 && la1 != la2) {
					// Length decides first, and a longer array is greater whatever its contents.
					// Elements are compared only when the lengths are equal.
					if (la1.length == la2.length) {
						for (int ii = 0, e = la1.length; ii < e; ii++) {
							if (this.value != 0) return this;
							long l1 = la1[ii];
							long l2 = la2[ii];
							if (this.value == 0) this.value = l1 < l2 ? -1 : (l1 > l2 ? 1 : 0);
						}
					} else this.value = la1.length >= la2.length ? 1 : -1;
				}
			} else if (type == int[].class) {
				int[] ia1 = (int[]) obj1;
				int[] ia2 = (int[]) obj2;
				if (this.value == 0 && ia1 != ia2) {
					if (ia1.length == ia2.length) {
						for (int ii = 0, e = ia1.length; ii < e; ii++) {
							if (this.value != 0) return this;
							int i = ia1[ii];
							int j = ia2[ii];
							if (this.value == 0) this.value = i < j ? -1 : (i > j ? 1 : 0);
						}
					} else this.value = ia1.length >= ia2.length ? 1 : -1;
				}
			} else if (type == short[].class) {
				short[] sa1 = (short[]) obj1;
				short[] sa2 = (short[]) obj2;
				if (this.value == 0 && sa1 != sa2) {
					if (sa1.length == sa2.length) {
						for (int ii = 0, e = sa1.length; ii < e; ii++) {
							if (this.value != 0) return this;
							short s = sa1[ii];
							short t = sa2[ii];
							if (this.value == 0) this.value = s < t ? -1 : (s > t ? 1 : 0);
						}
					} else this.value = sa1.length >= sa2.length ? 1 : -1;
				}
			} else if (type == char[].class) {
				char[] ca1 = (char[]) obj1;
				char[] ca2 = (char[]) obj2;
				if (this.value == 0 && ca1 != ca2) {
					if (ca1.length == ca2.length) {
						for (int ii = 0, e = ca1.length; ii < e; ii++) {
							if (this.value != 0) return this;
							char c = ca1[ii];
							char d = ca2[ii];
							// chars compare as unsigned values.
							if (this.value == 0) this.value = c < d ? -1 : (c > d ? 1 : 0);
						}
					} else this.value = ca1.length >= ca2.length ? 1 : -1;
				}
			} else if (type == byte[].class) {
				byte[] ba1 = (byte[]) obj1;
				byte[] ba2 = (byte[]) obj2;
				if (this.value == 0 && ba1 != ba2) {
					if (ba1.length == ba2.length) {
						for (int ii = 0, e = ba1.length; ii < e; ii++) {
							if (this.value != 0) return this;
							byte b = ba1[ii];
							byte c = ba2[ii];
							if (this.value == 0) this.value = b < c ? -1 : (b > c ? 1 : 0);
						}
					} else this.value = ba1.length >= ba2.length ? 1 : -1;
				}
			} else if (type == double[].class) {
				double[] da1 = (double[]) obj1;
				double[] da2 = (double[]) obj2;
				if (this.value == 0 && da1 != da2) {
					if (da1.length == da2.length) {
						for (int ii = 0, e = da1.length; ii < e; ii++) {
							if (this.value != 0) return this;
							double d1 = da1[ii];
							double d2 = da2[ii];
							// Double.compare puts NaN above every other value and -0.0 below 0.0.
							if (this.value == 0) this.value = Double.compare(d1, d2);
						}
					} else this.value = da1.length >= da2.length ? 1 : -1;
				}
			} else if (type == float[].class) {
				float[] fa1 = (float[]) obj1;
				float[] fa2 = (float[]) obj2;
				if (this.value == 0 && fa1 != fa2) {
					if (fa1.length == fa2.length) {
						for (int ii = 0, e = fa1.length; ii < e; ii++) {
							if (this.value != 0) return this;
							float f1 = fa1[ii];
							float f2 = fa2[ii];
							if (this.value == 0) this.value = Float.compare(f1, f2);
						}
					} else this.value = fa1.length >= fa2.length ? 1 : -1;
				}
			} else if (type == boolean[].class) {
				boolean[] bln1 = (boolean[]) obj1;
				boolean[] bln2 = (boolean[]) obj2;
				if (this.value == 0 && bln1 != bln2) {
					if (bln1.length == bln2.length) {
						for (int ii = 0, e = bln1.length; ii < e; ii++) {
							if (this.value != 0) return this;
							boolean f1 = bln1[ii];
							boolean f2 = bln2[ii];
							// false orders before true.
							if (this.value == 0 && f1 != f2) this.value = f1 ? 1 : -1;
						}
					} else this.value = bln1.length >= bln2.length ? 1 : -1;
				}
			} else {
				Object[] a1 = (Object[]) obj1;
				Object[] a2 = (Object[]) obj2;
				if (this.value == 0 && a1 != a2) {
					if (a1.length != a2.length) this.value = a1.length >= a2.length ? 1 : -1;
					else for (int ii = 0, e = a1.length; ii < e && this.value == 0; ii++) {
							// Recursion compares nested arrays element by element and stops at the
							// first non-zero result.
							compareDeep(a1[ii], a2[ii], cmp);
					}
				}
			}
		} else {
			// When cmp is null, non-array values must implement Comparable. The stored result is
			// whatever compareTo or compare returns, not only -1, 0 or 1.
			if (cmp == null) this.value = ((Comparable) obj1).compareTo(obj2);
			else this.value = ((Comparator) cmp).compare(obj1, obj2);
		}
		return this;
	}
}
