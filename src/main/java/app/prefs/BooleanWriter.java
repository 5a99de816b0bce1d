package app.prefs;

public final class BooleanWriter {
	/**
	 * Unboxes before writing, so a null b throws NullPointerException.
	 */
	public static void write(Boolean b, PreferenceEditor preferenceEditor, String str) {
		boolean value = b.booleanValue();
		preferenceEditor.putBoolean(str, value);
	}
}
