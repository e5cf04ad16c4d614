package com.brirator.fragment;

/**
 * A dummy implementation of the {@link ItemActionCallbacks} interface that does
 * nothing. Used only when {@link ItemListFragment} is not attached to an activity.
 */
final class NoOpItemCallbacks implements ItemActionCallbacks {
	@Override
	public void onItemSelected(int position) {}
	/**
	 * Reports the long press as not handled.
	 */
	@Override
	public boolean onItemLongSelected(int position) { return false; }
}
