/*
 * Lets the hosting activity react to taps and long presses on grid items.
 */
package com.brirator.fragment;

public interface ItemActionCallbacks {

	public void onItemSelected(int position);
	public boolean onItemLongSelected(int position);
	
	
}
