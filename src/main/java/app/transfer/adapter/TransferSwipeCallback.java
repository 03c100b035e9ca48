/*
 * Connects ItemTouchHelper swipes to a TransferSwipeActionListener and animates only one inner
 * layout of each row. The drawing, clearing and selection hooks cast the holder to
 * RegisteredBillerAdapter.RegisteredBillerViewHolder and pass its rowLayout to the default
 * ItemTouchUIUtil. The callback therefore works only with rows from that adapter and throws
 * ClassCastException for any other holder. What a swipe does is decided by the listener.
 */
package app.transfer.adapter;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class TransferSwipeCallback extends ItemTouchHelper.SimpleCallback {
    public TransferSwipeActionListener swipeListener;

    public TransferSwipeCallback(int dragDirs, int swipeDirs, TransferSwipeActionListener swipeListener) {
        super(dragDirs, swipeDirs);
        this.swipeListener = swipeListener;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Every drag is accepted, but drags only begin when the constructor received non-zero drag
        // directions.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // The position is -1 (RecyclerView.NO_POSITION) when the holder no longer maps to an
        // adapter item.
        swipeListener.onSwiped(viewHolder, swipeDir, viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout relativeLayout = ((RegisteredBillerAdapter.RegisteredBillerViewHolder) viewHolder).rowLayout;
        // Removes the translation left on rowLayout when the gesture ends or is cancelled, so a
        // reused row starts unshifted.
        getDefaultUIUtil().clearView(relativeLayout);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout relativeLayout = ((RegisteredBillerAdapter.RegisteredBillerViewHolder) viewHolder).rowLayout;
        getDefaultUIUtil().onDrawOver(c, recyclerView, relativeLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout relativeLayout = ((RegisteredBillerAdapter.RegisteredBillerViewHolder) viewHolder).rowLayout;
        getDefaultUIUtil().onDraw(c, recyclerView, relativeLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A null holder arrives when the gesture returns to idle, so there is nothing to select.
        if (viewHolder != null) {
            RelativeLayout relativeLayout = ((RegisteredBillerAdapter.RegisteredBillerViewHolder) viewHolder).rowLayout;
            getDefaultUIUtil().onSelected(relativeLayout);
        }
    }

    public interface TransferSwipeActionListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
