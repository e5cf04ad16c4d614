package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implements BaseColumns. _id is what updateBulletinClientAction and deleteBulletinById match on.
 * contentUri gives code 13.
 */
public final class BulletinColumns implements BaseColumns {

	public BulletinColumns() {
	}

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/bulletin");

	/**
	 * The content url for this table
	 */
	public static final Uri contentUriWithId = Uri.parse("content://com.ralrarix/bulletin/#");
}
