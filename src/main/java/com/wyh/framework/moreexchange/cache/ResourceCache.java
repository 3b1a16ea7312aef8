/*
 * Holds decoded icon bitmaps in a static map keyed by file name. The first get for a key decodes
 * the file from GameApplication.imageCacheDir, and later gets are served from memory; get is
 * synchronized so only one thread at a time reads or fills the shared map.
 */
package com.wyh.framework.moreexchange.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.core.framework.GameApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Icons downloaded into GameApplication.imageCacheDir, each decoded once and then kept.
 */
public class ResourceCache {

	private static final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	/**
	 * Returns the bitmap stored under the key, or null when no such file exists.
	 */
	public static synchronized Bitmap get(String key) {
		Bitmap bitmap = bitmaps.get(key);
		// A file that exists but cannot be decoded gives null and is not stored, so the next get
		// tries to decode it again.
		if (bitmap == null) {
			File file = new File(GameApplication.imageCacheDir, key);
			if (!file.exists()) {
				return null;
			}
			bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				bitmaps.put(key, bitmap);
			}
		}
		return bitmap;
	}
}
