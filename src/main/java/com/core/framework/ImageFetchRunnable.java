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

	ImageFetchRunnable(ImageAdActivity imageadactivity) {
		activity = imageadactivity;
	}
	/**
	 * 下载文件
	 */
	public void run() {
		HttpURLConnection httpurlconnection = null;
		InputStream inputstream = null;
		FileOutputStream fileoutputstream = null;
		try {
			DebugLog.log("fetch thread to run...");
			// Any leftover temp file from an earlier run is removed before downloading again.
			File file = new File(activity.cacheDir + File.separator + "image_ad_tmp.jpg");
			if (file.exists()) {
				file.delete();
			}
			httpurlconnection = (HttpURLConnection) new URL(activity.imageUrl).openConnection();
			inputstream = httpurlconnection.getInputStream();
			// Downloads to image_ad_tmp.jpg so imageFileName only ever receives a finished file.
			fileoutputstream = new FileOutputStream(activity.cacheDir + File.separator + "image_ad_tmp.jpg");
			byte[] abyte0 = new byte[1024];
			do {
				int i = inputstream.read(abyte0);
				if (i == -1)
					break;
				fileoutputstream.write(abyte0, 0, i);
			} while (true);

			fileoutputstream.flush();
			fileoutputstream.close();
			inputstream.close();
			try{
				File file1 = new File(activity.cacheDir, "image_ad_tmp.jpg");
				// The hash saved after the rename records which URL the cached image came from.
				file1.renameTo(new File(activity.imageFileName));
				activity.app.getDataStore().setImageVersion(activity.imageUrl.hashCode());
				// Set only after a successful move; ImageAdView loads the image in download mode
				// only when this is true.
				activity.adClosed = true;
			}catch(Exception exception1){
				exception1.printStackTrace();
			}
		} catch (Exception exception) {
			// On failure no hash is saved and adClosed stays unchanged.
			exception.printStackTrace();
		} finally {
			IoUtil.close(fileoutputstream, inputstream);
			if (httpurlconnection != null)
				httpurlconnection.disconnect();
		}
	}
}
