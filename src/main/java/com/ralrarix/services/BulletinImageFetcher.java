/*
 * Manages a profile-image cache in a public external-storage folder. onCreate makes sure the
 * folder exists. Each start clears the image-downloaded flag and runs a ProfilePicLoadTask bound
 * to this service. deleteImages empties the folder, and downloadImage stores one picture per user
 * id, building the source URL from the social type.
 */
package com.ralrarix.services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.ralrarix.util.SignalsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class BulletinImageFetcher extends Service {

	final Logger logger = Logger.getLogger(BulletinImageFetcher.class);
	private File imagesDir, imageFolder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (logger.isInfoEnabled())
			logger.info("Service on create");
		
		// The folder is the public external-storage path shifu/images, and mkdirs creates any
		// missing parent directories.
		imagesDir = Environment.getExternalStoragePublicDirectory(File.separator + "shifu" + File.separator + "images"
				+ File.separator);

		imageFolder = new File(imagesDir.toString());
		imageFolder.mkdirs();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (logger.isInfoEnabled())
			logger.info("Service on on start Command");
		SignalsHelper.setImageDownloaded(this, false);
		new ProfilePicLoadTask(this).execute();
		return START_STICKY;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (logger.isInfoEnabled())
			logger.info("Service on Destroy");
	}

	
	/**
	 * Deletes each direct child of the folder. File.delete does not remove a subdirectory that
	 * still has contents.
	 */
	void deleteImages(){
		if(imagesDir.isDirectory()){
			String[] children = imagesDir.list();
			for (int i = 0; i < children.length; i++) {
				System.out.println("children: " + children[i]);
				new File(imagesDir, children[i]).delete();
			}
		}
	}

	
	void downloadImage(String url, String userID, int socialType){
		try {
			URL msgurl = new URL(buildImageUrl(url, userID, socialType));
			InputStream inputStream = msgurl.openStream();
			try {
				// Each user id maps to one file, image<userID>.shifux, so a new download
				// overwrites the earlier one.
				File image = new File(imagesDir + "/image" + userID + ".shifux");
				OutputStream outputStream = new FileOutputStream(image);
				try {
					int bytesRead = -1;
					byte[] buffer = new byte[1024];
					// Copies 1024-byte chunks until read returns -1. On a failure the partial file
					// is deleted.
					while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) >= 0) {
						outputStream.write(buffer, 0, bytesRead);
					}
				} catch (IOException e) {
					image.delete();
					throw e;
				} finally {
					outputStream.close();
				}
			} catch (Exception e) {
				logger.error("Exception", e);
				e.printStackTrace();
			} finally {
				inputStream.close();
			}
		} catch (MalformedURLException e) {
			logger.error("MalformedURLException", e);
			e.printStackTrace();
		} catch (IOException e) {
			logger.error("IOException", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Only social type 1 rewrites the URL. Any other type downloads the given URL unchanged.
	 */
	private String buildImageUrl(String url, String userID, int socialType){
		switch (socialType) {
		case 1:
			url = buildFacebookPictureUrl(userID, url);
			break;

		default:
			break;
		}
		return url;
	}
	
	private String buildFacebookPictureUrl(String userID, String url) {
		
		// With a stored access token, the URL is the Graph API picture endpoint for userID at
		// normal size. Without one, the caller's URL is used.
		if(SignalsHelper.getFbAccessToken(this) != null){
			return ("https://graph.facebook.com/" + userID + "/picture?access_token=" + SignalsHelper.getFbAccessToken(this) + "&type=normal");

		} else{
			return url;
		}
		
	}
}
