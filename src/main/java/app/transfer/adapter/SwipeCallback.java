/*
 * ItemTouchHelper callback for the transfer register list that reports swipes to a SwipeListener.
 * It moves only each row's foreground container rather than the whole item view. The drag and
 * swipe directions are given to the constructor. clearView, onSelectedChanged and both draw
 * callbacks pass layoutContainer to the default UI util, so only that container is translated and
 * redrawn. Every view holder it handles is cast to TransferRegisterAdapter.TransferViewHolder, so
 * it can only serve lists built by that adapter.
 */
package app.transfer.adapter;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public SwipeListener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
        super(dragDirs, swipeDirs);

        this.listener = listener;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Any drag is reported as a successful move, although no data is reordered here.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the item's position is not
        // known yet; the listener receives it unchanged.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RelativeLayout container = ((TransferRegisterAdapter.TransferViewHolder) viewHolder).layoutContainer;
        getDefaultUIUtil().clearView(container);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the swipe or drag ends, so there is nothing to
        // mark as selected.
        if (viewHolder != null) {
            RelativeLayout container = ((TransferRegisterAdapter.TransferViewHolder) viewHolder).layoutContainer;
            getDefaultUIUtil().onSelected(container);
        }
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout container = ((TransferRegisterAdapter.TransferViewHolder) viewHolder).layoutContainer;
        getDefaultUIUtil().onDrawOver(c, recyclerView, container, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout container = ((TransferRegisterAdapter.TransferViewHolder) viewHolder).layoutContainer;
        getDefaultUIUtil().onDraw(c, recyclerView, container, dX, dY, actionState, isCurrentlyActive);
    }

    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
