/*
 * Click handler for a favourite row; it passes the item captured at bind time to the adapter's
 * listener as that listener is when the click happens.
 */
package app.transfer.adapter;

import android.view.View;

import app.model.ResponseInfo;

public class FavoriteClickListener implements View.OnClickListener {
    public final FavoriteAdapter adapter;
    public final ResponseInfo item;

    public FavoriteClickListener(FavoriteAdapter adapter, ResponseInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onFavoriteSelected(item);
    }
}
