/*
 * Sets ItemTouchHelper up for the station list: a long press starts a drag in any of four
 * directions, and swiping is off. Each step of the drag goes to the adapter contract as a from/to
 * position pair. The start and end of a drag call onRowSelected and onRowClear, but only for
 * RadioStationViewHolder rows.
 */
package hu.welvirel.onlineradioapplication.util;

import android.app.Activity;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.activity.fragment.CountryListAdapter;

/**
 * Long-press drag (no swipe) of station rows, reported to the adapter.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(CountryListAdapter.RadioStationViewHolder myViewHolder);

        void onRowClear(CountryListAdapter.RadioStationViewHolder myViewHolder);
    }

    private final ItemTouchHelperContract adapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter, Activity activity) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Left and right too, for the two-column grid.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // May be called several times during one drag, once per swap with a neighbouring row.
        // Returning true tells the helper the move happened.
        adapter.onRowMoved(viewHolder.getAbsoluteAdapterPosition(), target.getAbsoluteAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // With swiping disabled, a non-idle state here is a drag start; the drop arrives as idle
        // and is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof CountryListAdapter.RadioStationViewHolder) {
            adapter.onRowSelected((CountryListAdapter.RadioStationViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first so the helper's default reset of the dragged view happens before the
        // adapter restyles the row.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof CountryListAdapter.RadioStationViewHolder) {
            adapter.onRowClear((CountryListAdapter.RadioStationViewHolder) viewHolder);
        }
    }
}
