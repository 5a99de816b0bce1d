/*
 * Single shared Closeable to pass where one is required but nothing needs releasing.
 */
package app.util;

import java.io.Closeable;

public final class NoopCloseable implements Closeable {

	public static final NoopCloseable INSTANCE = new NoopCloseable();

	@Override
	public final void close() {
		// no-op
	}
}
