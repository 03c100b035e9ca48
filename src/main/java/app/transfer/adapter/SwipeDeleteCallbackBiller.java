/*
 * ItemTouchHelper callback for BillerAdapter rows that forwards each swipe, with the row's adapter
 * position, to a SwipeDeleteBillerListener. While a row is swiped, only its rowLayout moves and
 * the rest of the row stays in place. Each drawing hook casts the holder to
 * BillerAdapter.BillerViewHolder, so the callback only fits a RecyclerView using that adapter. The
 * listener decides the outcome, for example by calling deleteRegistration; this class changes no
 * data itself.
 */
package app.transfer.adapter;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeDeleteCallbackBiller extends ItemTouchHelper.SimpleCallback {

    public interface SwipeDeleteBillerListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    public SwipeDeleteBillerListener listener;

    public SwipeDeleteCallbackBiller(int dragDirs, int swipeDirs, SwipeDeleteBillerListener listener)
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

        // Any drag is reported as accepted with no reordering. Dragging only starts if dragDirs
        // enables it.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position may be NO_POSITION (-1) if the data changed before layout, so the listener
        // must check it before using it as an index.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((BillerAdapter.BillerViewHolder) viewHolder).rowLayout;
        getDefaultUIUtil().onDrawOver(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout foregroundView = ((BillerAdapter.BillerViewHolder) viewHolder).rowLayout;
        // Clears the translation left on rowLayout once the swipe finishes or is cancelled.
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        RelativeLayout foregroundView = ((BillerAdapter.BillerViewHolder) viewHolder).rowLayout;
        // Applying dX to rowLayout alone slides the foreground while the rest of the row stays
        // fixed.
        getDefaultUIUtil().onDraw(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the interaction ends, which this check skips.
        if (viewHolder != null) {
            RelativeLayout foregroundView = ((BillerAdapter.BillerViewHolder) viewHolder).rowLayout;
            getDefaultUIUtil().onSelected(foregroundView);
        }
    }
}
