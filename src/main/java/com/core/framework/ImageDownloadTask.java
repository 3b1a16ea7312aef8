/*
 * Downloads the recommended app's icon from iconUrl into the app directory. It writes to a
 * temporary name first and renames the file to the cache name only after the whole body is stored.
 * After the rename it saves the URL's hash in prefs and has the activity load the cached icon. Any
 * exception is printed, and it leaves the earlier cache file in place.
 */
package com.core.framework;

import com.wyh.framework.util.IoUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程，从网络下载图标文件
 * 
 *
 */
class ImageDownloadTask implements Runnable{

	final RecommendActivity activity;

	ImageDownloadTask(RecommendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			connection = (HttpURLConnection) new URL(activity.iconUrl).openConnection();
			// Only a connect timeout of 5000 ms is set here.
			connection.setConnectTimeout(5000);
			input = new DataInputStream(
					new BufferedInputStream(connection.getInputStream()));
			
			String basedir = activity.app.getDataStore().getAppDir();

			// Writing to tempPrefix.iconExtension keeps a partly downloaded icon from replacing
			// the cached file.
			output = new FileOutputStream(basedir + File.separator + activity.tempPrefix + "." + activity.iconExtension);
			byte[] buffer = new byte[1024];
			// Copies the stream in 1024-byte chunks until read returns -1 at the end of the
			// stream.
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
				File file = new File(basedir,activity.tempPrefix + "." + activity.iconExtension);
				file.renameTo(new File(basedir, activity.adCachePrefix + "." + activity.iconExtension));
				// The URL's hash is saved only once its icon is cached, so a failed download is
				// tried again on the next launch.
				activity.prefs.edit().putInt("recommend_hashcode", activity.iconUrl.hashCode()).commit();
				activity.loadCachedIcon();
			}catch(Exception e1){
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing and disconnecting run on success and failure alike.
			IoUtil.close(output, input);
			if (connection != null)
				connection.disconnect();
		}
	}
}
