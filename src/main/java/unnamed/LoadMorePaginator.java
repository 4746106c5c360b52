/*
 * Asks a callback for more items when scrolling brings the last visible row of a RecyclerView
 * within threshold of its item count. Setting a listener installs a new vertical
 * LinearLayoutManager and a scroll listener, while setting null removes the scroll listener.
 * lastVisiblePosition holds the position that last fired, so further scroll events at that same
 * position stay silent.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public final class LoadMorePaginator {

  static final String TAG = LoadMorePaginator.class.getSimpleName();
  private final RecyclerView recyclerView;
  int threshold = 1;
  private LoadMoreCallback loadMoreListener;
  LinearLayoutManager layoutManager = null;
  int lastVisiblePosition = -1;

  public LoadMorePaginator(final RecyclerView recycler) {
    this.recyclerView = recycler;
  }

  private final void notifyLoadMore(int totalItemCount) {
    if (this.loadMoreListener != null) {
      this.loadMoreListener.onLoadMore(totalItemCount);
    }
  }

  public void setLoadMoreListener(LoadMoreCallback callback) {
    this.loadMoreListener = callback;
    if (this.loadMoreListener == null) {
      recyclerView.setOnScrollListener(null);
    } else {
      // Replaces any layout manager already set on the RecyclerView, so the position checks read
      // the manager that actually lays out the rows.
      this.layoutManager = new LinearLayoutManager(recyclerView.getContext());
      recyclerView.setLayoutManager(layoutManager);

      recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
          super.onScrolled(recyclerView, dx, dy);
          int totalItemCount = layoutManager.getItemCount();
          int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
          if (lastVisiblePosition == lastVisibleItemPosition) {
            // Same last visible item as before. Avoid multiple notifications.
            Log.i(TAG, "mLastVisibleItem == lastVisibleItemPosition "+lastVisiblePosition+", returning.");
          } else {
            // Check if end is near.
            boolean bottomReached = lastVisibleItemPosition >= (totalItemCount - threshold);
            // With threshold 1 and 20 items, this fires once the last visible position is 19 or
            // more.
            if (bottomReached) {
              // New last position has been reached.
              Log.v(TAG, "New last item found: " + lastVisibleItemPosition);
              notifyLoadMore(totalItemCount);
              lastVisiblePosition = lastVisibleItemPosition;
            }
          }
        }
      });
    }
  }

}
