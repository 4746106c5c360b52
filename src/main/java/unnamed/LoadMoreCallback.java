/*
 * Receives the list's item count when scrolling nears its end.
 */
package unnamed;

public interface LoadMoreCallback {

  public void onLoadMore(final int totalItemCount);

}
