/*
 * Accepts any number of Closeables, so a caller's finally block can release all its input and
 * output streams with a single call.
 */
package com.wyh.framework.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes the streams that a download or a copy opened, on its error path too.
 */
public class IoUtil {

	/** Null streams are skipped, and a failure to close one does not stop the others. */
	public static void close(Closeable... streams) {
		for (Closeable stream : streams) {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
