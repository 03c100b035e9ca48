/*
 * ItemTouchHelper callback that passes a swipe, with the row's adapter position, to a
 * SwipeDeleteListener. While the row is swiped, it moves only the foreground layout of a
 * ProxyRegisterAdapter row and leaves the rest of the row behind it. Every drawing hook casts the
 * holder, so this callback must only be attached to a RecyclerView whose holders are
 * ProxyRegisterViewHolder. What a swipe does is up to the listener; this class removes nothing
 * itself.
 */
package app.transfer.adapter;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    public interface SwipeDeleteListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    public SwipeDeleteListener listener;

    public SwipeDeleteCallback(int dragDirs, int swipeDirs, SwipeDeleteListener listener)
    {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // Reports any drag as accepted without reordering anything. Drags happen only if dragDirs
        // allows them.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition returns NO_POSITION (-1) when the data changed before layout, so the
        // listener has to check it.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((ProxyRegisterAdapter.ProxyRegisterViewHolder) viewHolder).layout;
        getDefaultUIUtil().onDrawOver(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout foregroundView = ((ProxyRegisterAdapter.ProxyRegisterViewHolder) viewHolder).layout;
        // Resets the foreground's translation when a swipe ends or is cancelled.
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((ProxyRegisterAdapter.ProxyRegisterViewHolder) viewHolder).layout;
        // dX moves only the foreground view, so the rest of the row stays put and shows around it.
        getDefaultUIUtil().onDraw(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder arrives as null when the interaction ends, hence this check.
        if (viewHolder != null) {
            RelativeLayout foregroundView = ((ProxyRegisterAdapter.ProxyRegisterViewHolder) viewHolder).layout;
            getDefaultUIUtil().onSelected(foregroundView);
        }
    }
}
