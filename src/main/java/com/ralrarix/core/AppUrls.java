package com.ralrarix.core;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its downloaded images (files named *.shifux), and the Google scopes it asks
 * for. BulletinImageFetcher downloads profile images as image&lt;id&gt;.shifux into shifu/images of
 * the public external storage; app icons of suggestions are under its ats folder.
 */
public class AppUrls {

	/* File-system path of the image folder */
	public static final String imageBaseUrl = Environment.getExternalStoragePublicDirectory(
			File.separator + "shifu" + File.separator + "images").getPath();

	/* The same folder: Home and the widget check their image files with new File(...) */
	public static final String baseUrl = imageBaseUrl;

	public static final String resourceDir = imageBaseUrl;

	/* The backend's weather of a place: append "<latitude>/<longitude>" */
	public static final String weatherUrl = "http://api.backend.example:8080/server/rest/weather/";

	public static final String[] scopes = {
			"https://www.googleapis.com/auth/plus.login",
			"https://www.googleapis.com/auth/userinfo.email" };
}
