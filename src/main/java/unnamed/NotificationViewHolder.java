package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;

/**
 * The {@link android.support.v7.widget.RecyclerView.ViewHolder} representing
 * the list items of the notification {@link android.support.v7.widget.RecyclerView.Adapter}.
 */
public class NotificationViewHolder extends RecyclerView.ViewHolder {
  /**
   * Holds the message, username and action of a user.
   */
  public final TextView messageText;
  public final TextView usernameText;
  public final TextView actionText;

  /**
   * The {@link ImageView} showing the action of a notification.
   */
  public final ImageView actionIcon;

  /**
   * The avatar {@link ImageView}.
   */
  public final CircleImageView avatar;

  /**
   * The {@link ProgressBar} of the avatar progress.
   */
  public final ProgressBar progress;

  /**
   * The whole {@link RelativeLayout} containing all data.
   */
  public final RelativeLayout root;

  /**
   * The layout must hold these ids with these view types, or the casts throw ClassCastException.
   */
  public NotificationViewHolder(View itemView) {
    super(itemView);
    messageText = (TextView) itemView.findViewById(R.id.message);
    usernameText = (TextView) itemView.findViewById(R.id.username);
    actionText = (TextView) itemView.findViewById(R.id.action_text);
    actionIcon = (ImageView) itemView.findViewById(R.id.action_icon);
    avatar = (CircleImageView) itemView.findViewById(R.id.profile_picture);
    progress = (ProgressBar) itemView.findViewById(R.id.progressBar);
    root = (RelativeLayout) itemView.findViewById(R.id.root);
  }
}
