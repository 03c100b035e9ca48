/*
 * Connects ItemTouchHelper swipes to a ListSwipeActionListener and draws the gesture on one inner
 * layout of each row. Every drawing hook casts the holder to
 * TransferRegisterAdapter2.TransferRegisterViewHolder and hands its containerLayout to the default
 * ItemTouchUIUtil. Only that layout moves while the rest of the row stays in place, and a holder
 * of any other type throws ClassCastException. The listener decides what a swipe does, given the
 * direction and the adapter position.
 */
package app.transfer.adapter;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ListSwipeCallback extends ItemTouchHelper.SimpleCallback {
    public ListSwipeActionListener swipeListener;

    public ListSwipeCallback(int dragDirs, int swipeDirs, ListSwipeActionListener swipeListener) {
        super(dragDirs, swipeDirs);
        this.swipeListener = swipeListener;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Every drag is reported as a move, but drags only begin if the constructor was given
        // non-zero drag directions.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder no longer maps
        // to an adapter item, so the listener must check it before indexing.
        swipeListener.onSwiped(viewHolder, swipeDir, viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout relativeLayout = ((TransferRegisterAdapter2.TransferRegisterViewHolder) viewHolder).containerLayout;
        getDefaultUIUtil().clearView(relativeLayout);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout relativeLayout = ((TransferRegisterAdapter2.TransferRegisterViewHolder) viewHolder).containerLayout;
        getDefaultUIUtil().onDrawOver(c, recyclerView, relativeLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout relativeLayout = ((TransferRegisterAdapter2.TransferRegisterViewHolder) viewHolder).containerLayout;
        getDefaultUIUtil().onDraw(c, recyclerView, relativeLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null here when the gesture returns to idle, so there is no layout
        // to select then.
        if (viewHolder != null) {
            RelativeLayout relativeLayout = ((TransferRegisterAdapter2.TransferRegisterViewHolder) viewHolder).containerLayout;
            getDefaultUIUtil().onSelected(relativeLayout);
        }
    }

    public interface ListSwipeActionListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
