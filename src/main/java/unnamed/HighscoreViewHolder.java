package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;

/**
 * The {@link RecyclerView.ViewHolder} representing the list
 * items of the highscore {@link RecyclerView.Adapter}.
 */
public class HighscoreViewHolder
    extends RecyclerView.ViewHolder {
  /**
   * Holds the level, ranking, score and name
   * of a user.
   */
  public final TextView levelText;
  public final TextView rankText;
  public final TextView scoreText;
  public final TextView nameText;

  /**
   * The avatar {@link ImageView}.
   */
  public final CircleImageView avatar;

  /**
   * The {@link ProgressBar} of the avatar progress.
   */
  public final ProgressBar progress;

  /**
   * The entire item.
   */
  public final LinearLayout itemLayout;

  /**
   * The container for the points at the 10th position.
   */
  public final LinearLayout placeholderLayout;

  /**
   * The layout must hold these ids with these view types, or the casts throw ClassCastException.
   */
  public HighscoreViewHolder(View itemView) {
    super(itemView);
    levelText = (TextView) itemView.findViewById(R.id.level);
    scoreText = (TextView) itemView.findViewById(R.id.score);
    rankText = (TextView) itemView.findViewById(R.id.ranking);
    nameText = (TextView) itemView.findViewById(R.id.name);
    avatar = (CircleImageView) itemView.findViewById(R.id.profile_picture);
    progress = (ProgressBar) itemView.findViewById(R.id.progressBar);
    itemLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
    placeholderLayout = (LinearLayout) itemView.findViewById(R.id.placeholderPoints);
  }
}
