package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;

/**
 * The {@link android.support.v7.widget.RecyclerView.ViewHolder} representing
 * the loading spinner item in the notification recyclerview.
 */
public class NotificationLoadingViewHolder extends RecyclerView.ViewHolder {
  /**
   * The text of the loading item.
   */
  public final TextView actionText;

  /**
   * The loading {@link ProgressBar}.
   */
  public final ProgressBar progress;

  /**
   * Looks up the text and spinner in the inflated list_item_loading layout. Those ids must exist
   * there with these types.
   */
  public NotificationLoadingViewHolder(View itemView) {
    super(itemView);
    actionText = (TextView) itemView.findViewById(R.id.action_text);
    progress = (ProgressBar) itemView.findViewById(R.id.progressBar);
  }
}
