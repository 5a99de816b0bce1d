/*
 * Unboxes the Long into the editor under the key; a null Long throws NullPointerException.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class LongWriter {
	public static void write(Long l, SharedPreferences.Editor preferenceEditor, String str) {
		long value = l.longValue();
		preferenceEditor.putLong(str, value);
	}
}
