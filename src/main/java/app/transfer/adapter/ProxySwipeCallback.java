/*
 * Forwards ItemTouchHelper swipes to a SwipeActionListener with the direction and the holder's
 * adapter position; the listener decides what happens to the row. The drawing hooks give the
 * default ItemTouchUIUtil the row's layoutContainer instead of the whole item view. The swipe
 * therefore translates, clears and selects only that layout.
 */
package app.transfer.adapter;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe callback for rows built by FavoriteAdapter. Every drawing hook casts the holder to
 * FavoriteViewHolder, so attaching this callback to any other adapter throws
 * ClassCastException on the first touch.
 */
public class ProxySwipeCallback extends ItemTouchHelper.SimpleCallback {
    public SwipeActionListener swipeListener;

    public ProxySwipeCallback(int dragDirs, int swipeDirs, SwipeActionListener swipeListener) {
        super(dragDirs, swipeDirs);
        this.swipeListener = swipeListener;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Passes straight through, so relative START and END flags are resolved against the layout
        // direction as usual.
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Every drag is accepted, but drags only begin if dragDirs given to the constructor is
        // non-zero.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // The position is -1 (RecyclerView.NO_POSITION) if the holder has already lost its adapter
        // item, so listeners should check it before indexing.
        swipeListener.onSwiped(viewHolder, swipeDir, viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout relativeLayout = ((FavoriteAdapter.FavoriteViewHolder) viewHolder).layoutContainer;
        // Resets the translation left on layoutContainer when the gesture ends or is cancelled, so
        // a reused row starts unshifted.
        getDefaultUIUtil().clearView(relativeLayout);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout relativeLayout = ((FavoriteAdapter.FavoriteViewHolder) viewHolder).layoutContainer;
        getDefaultUIUtil().onDrawOver(c, recyclerView, relativeLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout relativeLayout = ((FavoriteAdapter.FavoriteViewHolder) viewHolder).layoutContainer;
        getDefaultUIUtil().onDraw(c, recyclerView, relativeLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper calls this with a null holder when the gesture returns to idle, and
        // nothing is selected then.
        if (viewHolder != null) {
            RelativeLayout relativeLayout = ((FavoriteAdapter.FavoriteViewHolder) viewHolder).layoutContainer;
            getDefaultUIUtil().onSelected(relativeLayout);
        }
    }

    public interface SwipeActionListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
