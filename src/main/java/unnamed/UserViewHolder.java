package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;

/**
 * Holds the views of one list_item_user row in UserListAdapter.
 */
public class UserViewHolder
    extends RecyclerView.ViewHolder {
  /**
   * The avatar {@link ImageView}.
   */
  public final CircleImageView avatar;

  /**
   * The {@link ProgressBar} of the avatar progress.
   */
  public final ProgressBar progress;

  /**
   * The whole {@link View} containing all data.
   */
  public final LinearLayout itemLayout;

  /**
   * Holds the score, ranking and name
   * of a user.
   */
  public final TextView scoreText;
  public final TextView rankText;
  public final TextView nameText;

  /**
   * The layout must hold these ids with these view types, or the casts throw ClassCastException.
   */
  public UserViewHolder(View itemView) {
    super(itemView);
    progress = (ProgressBar) itemView.findViewById(R.id.progressBar);
    avatar = (CircleImageView) itemView.findViewById(R.id.profile_picture);
    nameText = (TextView) itemView.findViewById(R.id.name);
    rankText = (TextView) itemView.findViewById(R.id.ranking);
    scoreText = (TextView) itemView.findViewById(R.id.score);
    itemLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
  }
}
