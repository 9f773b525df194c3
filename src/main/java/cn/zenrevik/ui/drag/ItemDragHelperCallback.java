/*
 * An ItemTouchHelper callback that allows dragging only while its own isEdit flag is set and never
 * for the recommend holder. Swiping is never allowed. Grid layouts drag in four directions, other
 * layouts only up and down. A move is accepted only between holders of the same view type and is
 * passed to the adapter when the adapter implements OnItemMoveListener. Holders implementing
 * OnDragVHListener are told when a drag starts and when it ends.
 */
package cn.zenrevik.ui.drag;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Item 拖动回调，实现拖动事件
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Separate from DragAdapter's edit flag, so both must be set for editing to work fully.
     */
    private boolean isEdit = false;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        int dragFlags;
        if (layout instanceof GridLayoutManager || layout instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are always 0, and drag flags are 0 for the recommend holder or when not
        // editing.
        return makeMovementFlags((viewHolder instanceof DragAdapter.RecommendViewHolderHolder || !isEdit) ? 0 : dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView srcView, RecyclerView.ViewHolder srcVH, RecyclerView.ViewHolder targetVH) {
        // Returning false rejects the move, which keeps normal items out of the recommend slot.
        if (srcVH.getItemViewType() != targetVH.getItemViewType()) return false;
        RecyclerView.Adapter adapter = srcView.getAdapter();
        if (adapter instanceof cn.zenrevik.ui.drag.OnItemMoveListener) {
            cn.zenrevik.ui.drag.OnItemMoveListener mMoveListener = (OnItemMoveListener) adapter;
            // Adapter positions are read at this moment. The method returns true even when the
            // adapter is not an OnItemMoveListener.
            mMoveListener.onItemMove(srcVH.getAdapterPosition(), targetVH.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    /**
     * With long-press drag off, drags must be started through ItemTouchHelper.startDrag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state tells the holder it was selected. The end of a drag is handled in
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof OnDragVHListener) {
                OnDragVHListener itemViewHolder = (OnDragVHListener) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof OnDragVHListener) {
            OnDragVHListener itemViewHolder = (OnDragVHListener) viewHolder;
            // The holder is reset before super restores the default view state.
            itemViewHolder.onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }
}
