// Stand-in for PullToRefreshBase of the old Android-PullToRefresh library (Chris Banes, bundled by
// the app under the package "library"; not served by Maven Central). Keeps the calls the code makes:
// setOnRefreshListener, OnRefreshListener.onRefresh and onRefreshComplete. A refresh starts when
// the subclass sees a pull (PullToRefreshListView: dragging down from the top of the list) or when
// the code (or a test) calls setRefreshing().
package library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    protected final T refreshableView;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Shows the refreshing state and tells the listener, as a finished pull gesture does. */
    public final void setRefreshing() {
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        // Only clears the flag. The library's version also resets the refreshing header, which
        // this stub never shows.
        refreshing = false;
    }
}
