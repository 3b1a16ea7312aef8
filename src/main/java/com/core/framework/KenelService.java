package com.core.framework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.wyh.framework.moreexchange.cache.ResourceCache;
import com.wyh.framework.moreexchange.model.ExchangeItem;
import com.wyh.framework.util.ActivityGate;
import com.wyh.framework.util.ConfigParser;
import com.wyh.framework.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * 取得广告列表.
 */
public class KenelService extends Service implements Runnable {

	GameApplication gameApp;
	boolean fetching = false;

	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		gameApp = (GameApplication) getApplicationContext();
		Log.i("KenelService", "FetchDataReceiver start.....");
		new Thread(this).start();
	}

	/**
	 * The file is named "net-" plus the URL hash, matching the keys used for ResourceCache and
	 * downloadingTasks. Any failure is silent and can leave a partial file behind; the streams are
	 * closed either way.
	 */
	private void downloadNetFile(String netFile) {
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(netFile);
			urlConnection = (HttpURLConnection) url.openConnection();
			is = urlConnection.getInputStream();
			fos = new FileOutputStream(GameApplication.imageCacheDir + File.separator + "net-"
					+ netFile.hashCode());
			byte[] buf = new byte[1024];
			int p = 0;
			while ((p = is.read(buf)) != -1) {
				fos.write(buf, 0, p);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (Exception e) {
		} finally {
			IoUtil.close(fos, is);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	private void fetchAdImage() {
		String config = MobclickAgent.getConfigParams(this, "image_ad_params");
		Map adParams = ConfigParser.parse(config);
		String imageUrl = (String) adParams.get("image_url");
		AppStorage dataStore = gameApp.getDataStore();
		String downloadPath = dataStore.getAppDir();
		String imageAdName = "image_ad.jpg";

		boolean needsFetch = false;
		int localImageVersion = 0;
		String adFile = downloadPath + File.separator + imageAdName;
		File file = new File(adFile);

		// A missing file forces a fetch even when the stored version matches.
		if (!file.exists()) {
			needsFetch = true;
		}
		if (TextUtils.isEmpty(imageUrl)) {
			// 没有图片地址，不需要下载
			return;
		}

		localImageVersion = dataStore.getImageVersion();
		int serverVersion = imageUrl.hashCode();
		DebugLog.log("localVersion:" + localImageVersion + ",server:"
				+ serverVersion);
		if (localImageVersion != serverVersion) {
			needsFetch = true;
		}
		if (!needsFetch) {
			return;
		}

		// 开始下载
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			DebugLog.log("fetch image ad to run...");
			// Data is written to a temp file first and renamed only after the whole body is read,
			// so a failed download never replaces the existing image.
			File tempFile = new File(downloadPath + File.separator + "image_ad_tmp.jpg");
			if(tempFile.exists())tempFile.delete();
			URL url = new URL(imageUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			is = urlConnection.getInputStream();
			fos = new FileOutputStream(downloadPath + File.separator + "image_ad_tmp.jpg");
			byte[] buf = new byte[1024];
			int p = 0;
			while ((p = is.read(buf)) != -1) {
				fos.write(buf, 0, p);
			}
			fos.flush();
			fos.close();
			is.close();
			// 完成下载，重命名缓存文件
			try {
				new File(downloadPath, "image_ad_tmp.jpg").renameTo(new File(adFile));
				// The version is saved even if renameTo returns false, because the rename result
				// is not checked.
				dataStore.setImageVersion(serverVersion);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtil.close(fos, is);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	public void run() {
		try {
			if (!ActivityGate.isOpen(this)) {
				// 不取数据
				return;
			}

			// Set while a run on this service instance fetches, so an overlapping run returns here.
			if (fetching) {
				return;
			}
			fetchAdImage();
			String imageAdDownloadFileLockPath = GameApplication.imageCacheDir + File.separator
					+ ".lock";
			File lockFile = new File(imageAdDownloadFileLockPath);
			// A lock older than 24 hours is treated as left behind by a run that never finished,
			// and is removed.
			if (lockFile.exists()
					&& System.currentTimeMillis() - lockFile.lastModified() >= 24 * 60 * 60 * 1000) {

				lockFile.delete();
			}
			boolean hasLock = false;
			// The lock is claimed when this run creates the file, which is atomic, or when the file
			// cannot be created at all.
			if (!lockFile.exists()) {
				hasLock = true;
				try {
					hasLock = lockFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (!hasLock) {
				return;
			}

			fetching = true;
			try {
				MobclickAgent.updateOnlineConfig(this);
				String paramsJson = MobclickAgent.getConfigParams(this, "base_params");
				Map params = ConfigParser.parse(paramsJson);

				if (ActivityGate.isOpen(this)) {
					String url = (String) params.get("json_url");
					HttpURLConnection urlConnection = null;
					InputStream is = null;
					Scanner reader = null;
					StringBuilder sb = new StringBuilder();

					try {
						urlConnection = (HttpURLConnection) new URL(url).openConnection();
						is = urlConnection.getInputStream();
						reader = new Scanner(is);
						while (reader.hasNextLine()) {
							sb.append(reader.nextLine());
						}
						reader.close();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (urlConnection != null) {
							urlConnection.disconnect();
						}
					}

					// A failed fetch passes an empty or partial string here, and loadConfig then
					// clears the groups.
					gameApp.loadConfig(sb.toString());

					Collection groups = gameApp.getAdGroups().entrySet();
					Iterator iterator = groups.iterator();
					while (iterator.hasNext()) {
						Map.Entry entry = (Map.Entry) iterator.next();

						List subList = (List) entry.getValue();

						for (Iterator<ExchangeItem> items = subList.iterator(); items.hasNext();) {
							ExchangeItem item = items.next();
							// Items without an icon, and icons already cached or already being
							// downloaded, are skipped. Downloads run one by one on this thread.
							if (item.icon != null && ResourceCache.get("net-" + item.icon.hashCode()) == null
									&& !GameApplication.downloadingTasks.containsKey("net-" + item.icon.hashCode())) {
								GameApplication.downloadingTasks.put("net-" + item.icon.hashCode(), true);
								DebugLog.log("fetch:" + item.icon);
								downloadNetFile(item.icon);
								// The task entry is removed whether or not the download succeeded.
								GameApplication.downloadingTasks.remove("net-" + item.icon.hashCode());
							}
						}
					}
				}

			} finally {
				// The lock and the flag are released after every run, normal or not, so the next
				// start fetches again.
				lockFile.delete();
				fetching = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
