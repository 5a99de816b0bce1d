package app.prefs;

public final class LongWriter {
	/**
	 * Unboxes before writing, so a null l throws NullPointerException.
	 */
	public static void write(Long l, PreferenceEditor preferenceEditor, String str) {
		long value = l.longValue();
		preferenceEditor.putLong(str, value);
	}
}
