package com.brirator.views;

/**
 * Receives float progress values; this interface fixes no range.
 */
public interface ProgressCallback {
	
	/**
	 * Called with a progress value.
	 * 
	 * @param value The progress value.
	 */
	public void onProgress(float value);
}
