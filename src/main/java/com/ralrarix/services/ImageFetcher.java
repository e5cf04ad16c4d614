package com.ralrarix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrarix.core.AppUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Downloads one image named by the start's extras: "IMAGE_URL", "package_name" and the int
 * "IMAGE_TYPE". Type 1 is the icon of an ATS app suggestion, stored as ats/&lt;package&gt;.shifux in
 * the image folder where the widget and the home tiles read it.
 */
public class ImageFetcher extends Service {

	final Logger logger = Logger.getLogger(ImageFetcher.class);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (logger.isDebugEnabled())
			logger.debug("Image fetch for: " + intent.getStringExtra("package_name"));
		new ImageFetchTask(this).execute(intent.getStringExtra("IMAGE_URL"),
				intent.getStringExtra("package_name"),
				String.valueOf(intent.getIntExtra("IMAGE_TYPE", 1)));
		return START_NOT_STICKY;
	}

	/**
	 * Runs on the task's worker thread. Type "1" goes to the ats folder; any other type is kept
	 * as image&lt;name&gt;.shifux in the image folder itself.
	 */
	void downloadImage(String url, String name, String imageType) {
		File file;
		if ("1".equals(imageType)) {
			File atsFolder = new File(AppUrls.imageBaseUrl, "ats");
			atsFolder.mkdirs();
			file = new File(atsFolder, name + ".shifux");
		} else {
			new File(AppUrls.imageBaseUrl).mkdirs();
			file = new File(AppUrls.imageBaseUrl, "image" + name + ".shifux");
		}
		try {
			InputStream inputStream = new URL(url).openStream();
			try {
				OutputStream outputStream = new FileOutputStream(file);
				try {
					int bytesRead;
					byte[] buffer = new byte[1024];
					while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) >= 0) {
						outputStream.write(buffer, 0, bytesRead);
					}
				} catch (IOException e) {
					file.delete();
					throw e;
				} finally {
					outputStream.close();
				}
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			logger.error("IOException", e);
		}
	}
}
