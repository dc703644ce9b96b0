/*
 * Hooks for moving an item to another position or dismissing it.
 */
package com.aldebex.hidenotificationsonthelockscreen.interfaces;

public interface ItemTouchHelperAdapter {

	void onItemMove(int fromPosition, int toPosition);

	void onItemDismiss(int position);
}
