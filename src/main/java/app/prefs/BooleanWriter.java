/*
 * Unboxes the Boolean into the editor under the key; a null Boolean throws NullPointerException.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class BooleanWriter {
	public static void write(Boolean b, SharedPreferences.Editor preferenceEditor, String str) {
		boolean value = b.booleanValue();
		preferenceEditor.putBoolean(str, value);
	}
}
