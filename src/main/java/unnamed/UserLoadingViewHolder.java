/*
 * Holds the text and progress bar of the loading row that UserListAdapter inflates from
 * list_item_loading for the last entry while its loading flag is set.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;

public class UserLoadingViewHolder extends RecyclerView.ViewHolder {
  /**
   * The text of the loading item.
   */
  public final TextView actionText;

  /**
   * The loading {@link ProgressBar}.
   */
  public final ProgressBar progress;

  public UserLoadingViewHolder(View itemView) {
    super(itemView);
    actionText = (TextView) itemView.findViewById(R.id.action_text);
    progress = (ProgressBar) itemView.findViewById(R.id.progressBar);
  }
}
