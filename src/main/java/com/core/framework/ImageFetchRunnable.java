/*
 * Downloads the ad image from imageUrl for ImageAdActivity. The body goes to image_ad_tmp.jpg in
 * cacheDir and is renamed to imageFileName only once complete. Then the URL's hash is stored as
 * the image version and imageDownloaded is set, which the ImageAdView constructor checks before
 * decoding the file.
 */
package com.core.framework;

import com.wyh.framework.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载任务实现
 * 
 *
 */
class ImageFetchRunnable implements Runnable {
	final ImageAdActivity activity;

	ImageFetchRunnable(ImageAdActivity activity) {
		this.activity = activity;
	}
	/**
	 * 下载文件
	 */
	public void run() {
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			DebugLog.log("fetch thread to run...");
			// Any temp file left over from an earlier run is removed before this download writes a
			// new one.
			File file = new File(activity.cacheDir + File.separator + "image_ad_tmp.jpg");
			if (file.exists()) {
				file.delete();
			}
			connection = (HttpURLConnection) new URL(activity.imageUrl).openConnection();
			input = connection.getInputStream();
			output = new FileOutputStream(activity.cacheDir + File.separator + "image_ad_tmp.jpg");
			byte[] buffer = new byte[1024];
			// Copies 1024 bytes at a time until read returns -1.
			do {
				int i = input.read(buffer);
				if (i == -1)
					break;
				output.write(buffer, 0, i);
			} while (true);

			output.flush();
			output.close();
			input.close();
			try{
				File tempFile = new File(activity.cacheDir, "image_ad_tmp.jpg");
				tempFile.renameTo(new File(activity.imageFileName));
				activity.app.getDataStore().setImageVersion(activity.imageUrl.hashCode());
				activity.imageDownloaded = true;
			}catch(Exception e1){
				e1.printStackTrace();
			}
		} catch (Exception e) {
			// On failure no hash is saved and imageDownloaded stays unchanged.
			e.printStackTrace();
		} finally {
			IoUtil.close(output, input);
			if (connection != null)
				connection.disconnect();
		}
	}
}
