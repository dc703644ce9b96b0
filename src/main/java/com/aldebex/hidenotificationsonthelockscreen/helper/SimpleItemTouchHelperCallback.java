/*
 * Links a RecyclerView's ItemTouchHelper to an ItemTouchHelperAdapter. The helper asks which
 * gestures a row allows. It then reports each drag step as a move between adapter positions and
 * each finished swipe as a dismissal. The adapter changes its data and notifies the list.
 */
package com.aldebex.hidenotificationsonthelockscreen.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.aldebex.hidenotificationsonthelockscreen.interfaces.ItemTouchHelperAdapter;

/**
 * Rows are dragged up and down to move them and swiped to either side to dismiss them.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	/**
	 * Receives every move and dismissal, and is fixed at construction.
	 */
	private final ItemTouchHelperAdapter mAdapter;

	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Every row gets the same flags. START and END follow the layout direction rather than
		// screen left and right.
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		// Returning true tells ItemTouchHelper the move was accepted, so the drag continues from
		// the target position.
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// The direction is ignored: a swipe either way removes the row at its current adapter
		// position.
		mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
	}
}
