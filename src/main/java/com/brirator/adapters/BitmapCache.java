/*
 * LRU cache of bitmaps keyed by Integer, where each entry counts as rowBytes times height divided
 * by 1024, so maxSize is measured in kilobytes.
 */
package com.brirator.adapters;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapCache extends LruCache<Integer, Bitmap> {
	final TileAdapter adapter;

	BitmapCache(final TileAdapter adapter, int maxSize) {
		super(maxSize);
		this.adapter = adapter;
	}

	@Override
	protected int sizeOf(Integer key, Bitmap bitmap) {
		return sizeOfBitmap(key, bitmap);
	}

	protected int sizeOfBitmap(Integer key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
}
