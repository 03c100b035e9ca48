package app.transfer.adapter;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe handler for ProxyRegisterAdapter rows. Every holder it gets is cast to
 * ProxyRegisterAdapter.ProxyRegisterViewHolder, so attaching it to any other adapter throws
 * ClassCastException.
 */
public class SwipeDeleteCallback extends e.v.a.j_2.g_2 {

    public interface SwipeDeleteListener {
        void onItemSwiped(RecyclerView.c0 viewHolder, int direction, int position);
    }

    public SwipeDeleteListener listener;

    public SwipeDeleteCallback(int dragDirs, int swipeDirs, SwipeDeleteListener listener)
    {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public int a(int flags, int layoutDirection) {
        return super.a(flags, layoutDirection);
    }

    @Override
    public boolean a(RecyclerView recyclerView, RecyclerView.c0 viewHolder, RecyclerView.c0 viewHolder1) {
        // Always returns true for any pair of holders, with no change to the list.
        return true;
    }

    @Override
    public void b(RecyclerView.c0 viewHolder, int direction) {
        // The position is read when this call happens, not when the row was bound. If the row has
        // already left the adapter it can be RecyclerView.NO_POSITION (-1).
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void b(Canvas canvas, RecyclerView recyclerView, RecyclerView.c0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only the holder's layout view is passed on, not the whole itemView.
        RelativeLayout foregroundView = ((ProxyRegisterAdapter.ProxyRegisterViewHolder) viewHolder).layout;
        ((e.v.a.n_2) e.v.a.n_2.a).b(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        RelativeLayout foregroundView = ((ProxyRegisterAdapter.ProxyRegisterViewHolder) viewHolder).layout;
        ((e.v.a.n_2) e.v.a.n_2.a).a(foregroundView);
    }

    @Override
    public void a(Canvas canvas, RecyclerView recyclerView, RecyclerView.c0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((ProxyRegisterAdapter.ProxyRegisterViewHolder) viewHolder).layout;
        ((e.v.a.n_2) e.v.a.n_2.a).a(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void a(RecyclerView.c0 viewHolder, int actionState) {
        // A null holder is skipped. Otherwise the same layout view is passed on.
        if (viewHolder != null) {
            RelativeLayout foregroundView = ((ProxyRegisterAdapter.ProxyRegisterViewHolder) viewHolder).layout;
            ((e.v.a.n_2) e.v.a.n_2.a).b(foregroundView);
        }
    }
}
