// Stand-in for PullToRefreshListView of the old Android-PullToRefresh library (bundled by the app
// under the package "library"; not served by Maven Central). Like the library it holds a ListView
// with the id android.R.id.list, so a ListActivity finds it, and puts one header row (the refresh
// indicator) above the rows, so item positions start at 1. Dragging the list down from its top by
// more than PULL_DISTANCE_DP and letting go starts a refresh.
package library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int PULL_DISTANCE_DP = 80;

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        final ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new View(context), null, false);
        final float pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        // A refresh here is decided only by how far the finger travelled when it lifts. The list
        // never moves with the finger, and the empty header row shows no text or progress. In the
        // library, the list follows the drag and the header shows pull, release and refreshing
        // labels.
        listView.setOnTouchListener(new OnTouchListener() {
            private float startY = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // a pull counts only when it starts with the list scrolled to its top
                        boolean atTop = listView.getFirstVisiblePosition() == 0
                                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
                        startY = atTop ? event.getY() : -1;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (startY >= 0 && event.getY() - startY > pullDistance && !isRefreshing()) {
                            setRefreshing();
                        }
                        startY = -1;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        startY = -1;
                        break;
                }
                // the list still scrolls and takes clicks as usual
                return false;
            }
        });
        return listView;
    }
}
