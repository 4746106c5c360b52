/*
 * Lists notifications in a RecyclerView, with an optional loading row at the end, and opens the
 * matching screen when a notification is tapped. Callers append pages through addNotifications or
 * empty the list with clear, and they toggle the static loading flag, which every instance shares.
 * getItemViewType reads that flag to decide whether the last entry is drawn as a spinner.
 * onCreateViewHolder builds the holder for each type and wires clicks only on notification rows,
 * and onBindViewHolder fills those rows from the entry at the same index.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.activities.ProfileActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.StartQuizActivity;
import gov.melvitra.at.ichbinwaehlerisch.api.models.NotificationData;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements View.OnClickListener {
  /**
   * The type of a list item {@link View}.
   */
  public static int TYPE_NOTIFICATION = 0;

  /**
   * The type of the loading spinner {@link View}.
   */
  public static int TYPE_LOADING = 1;

  private final List<NotificationData> notifications;
  /**
   * Static, so setting it through one adapter changes the row types of every NotificationAdapter.
   */
  private static boolean loadingMore = false;
  private final Context context;

  public static final void setLoadingMore(boolean loadingMore) {
    NotificationAdapter.loadingMore = loadingMore;
  }

  public static final boolean isLoadingMore() {
    return NotificationAdapter.loadingMore;
  }

  public NotificationAdapter(Context context) {
    this.notifications = new ArrayList<>();
    this.context = context;
  }

  public void addNotifications(List<NotificationData> data) {
    // Appends after any existing entries and redraws the whole list.
    notifications.addAll(data);
    notifyDataSetChanged();
  }

  public boolean isEmpty() {
    return notifications.isEmpty();
  }

  public void clear() {
    notifications.clear();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return notifications.size();
  }

  @Override
  public int getItemViewType(int position) {
    // When loadingMore is true, the last entry is drawn as the loading row instead of a
    // notification. With five entries, index 4 becomes TYPE_LOADING and indexes 0 to 3 stay
    // TYPE_NOTIFICATION. The item count is unchanged, so that entry's data is not shown.
    return ((notifications.size() - 1 == position) && isLoadingMore()) ? TYPE_LOADING : TYPE_NOTIFICATION;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Loading rows have nothing to bind.
    if (TYPE_NOTIFICATION == getItemViewType(position)) {
      NotificationViewHolder viewHolder = (NotificationViewHolder) holder;

      // A recycled row first loses what its previous notification showed.
      viewHolder.messageText.setText(null);
      viewHolder.usernameText.setText(null);
      viewHolder.messageText.setTextColor(context.getResources().getColor(R.color.white));
      viewHolder.actionText.setVisibility(View.GONE);
      viewHolder.actionIcon.setVisibility(View.GONE);
      viewHolder.avatar.setImageResource(R.drawable.placeholder1);

      if (notifications.get(position).title != null) {
        viewHolder.messageText.setText(notifications.get(position).title);
      }

      // Without a user only the title is shown, and the reset placeholder avatar and hidden action
      // views remain.
      if (notifications.get(position).user != null) {
        if (notifications.get(position).user.username != null) {
          viewHolder.usernameText.setText(notifications.get(position).user.username);
        }

        // A notification without an action type keeps the plain row.
        switch (String.valueOf(notifications.get(position).actionType)) {
          case NotificationData.ACTION_GAME_COMPLETED:
            viewHolder.messageText.setTextColor(context.getResources().getColor(R.color.white));
            // Positive scores get a leading "+", zero gets none, and negative values keep their
            // own minus sign. So 12 shows "+12", 0 shows "0" and -5 shows "-5", each followed by a
            // space and the points string.
            String operator = notifications.get(position).matchscore < 0 ? "" :
                notifications.get(position).matchscore > 0 ? "+" : "";
            viewHolder.actionText.setText(operator + notifications.get(position).matchscore + " " + context.getString(R.string.points));
            viewHolder.actionText.setVisibility(View.VISIBLE);
            viewHolder.actionIcon.setVisibility(View.GONE);
            break;
          case NotificationData.ACTION_GAME_INVITE:
            // Only a new invite is highlighted in yellow with the action icon; a seen invite looks
            // like a plain row.
            if (notifications.get(position).isNew) {
              viewHolder.messageText.setTextColor(context.getResources().getColor(R.color.yellow));
              viewHolder.actionText.setVisibility(View.GONE);
              viewHolder.actionIcon.setVisibility(View.VISIBLE);
            } else {
              viewHolder.messageText.setTextColor(context.getResources().getColor(R.color.white));
              viewHolder.actionText.setVisibility(View.GONE);
              viewHolder.actionIcon.setVisibility(View.GONE);
            }
            break;
          default:
            break;
        }

        NotificationData notification = notifications.get(position);
        CircleImageView avatar = viewHolder.avatar;
        ProgressBar progressBar = viewHolder.progress;
        // The progress bar is shown before the avatar load, which receives it. The level border is
        // set without a score view.
        progressBar.setVisibility(View.VISIBLE);
        AppUtils.loadAvatar(avatar, progressBar, notification.user, context, 2);
        AppUtils.setLevelBorderWithScore(notification.user, avatar, context, null);
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;

    if (viewType == TYPE_LOADING) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.list_item_loading, parent, false);

      // Loading rows get no click listener or tag, so onClick only ever receives views of
      // notification holders.
      viewHolder = new NotificationLoadingViewHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.list_item_notification, parent, false);

      viewHolder = new NotificationViewHolder(view);

      view.setOnClickListener(this);
      ((NotificationViewHolder) viewHolder).root.setOnClickListener(this);
      ((NotificationViewHolder) viewHolder).root.setTag(viewHolder);
      view.setTag(viewHolder);
    }

    return viewHolder;
  }

  @Override
  public void onClick(View v) {
    RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
    // The position comes from the layout rather than the adapter and indexes notifications
    // directly.
    int position = viewHolder.getLayoutPosition();

    if (TYPE_NOTIFICATION == viewHolder.getItemViewType()) {
      NotificationViewHolder notificationViewHolder = (NotificationViewHolder) viewHolder;
      if (v.getId() == notificationViewHolder.root.getId()) {
        NotificationData selectedNotification = notifications.get(position);
        // Nothing happens when the user is logged out or the notification has no action type.
        if (UserPrefs.isUserLoggedIn(context) && selectedNotification.actionType != null) {
          Gson jsonConverter = new Gson();
          // A new game invite opens the quiz start screen, with the inviter as "opponent" JSON and
          // the item ID as "quizid". Every other case, including an old invite, opens the
          // notification user's profile. The context must be an Activity for the fade transition.
          if (selectedNotification.actionType.equals(NotificationData.ACTION_GAME_INVITE) && selectedNotification.isNew) {
            //Start StartQuizActivity activity with userdata
            Intent intent = new Intent(context, StartQuizActivity.class);
            intent.putExtra("opponent", jsonConverter.toJson(selectedNotification.user));
            intent.putExtra("quizid", selectedNotification.actionItemID);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
          } else {
            //Start profile activity with userdata
            Intent intent = new Intent(v.getContext(), ProfileActivity.class);
            intent.putExtra("user", jsonConverter.toJson(selectedNotification.user));
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
          }
        }
      }
    }
  }
}
