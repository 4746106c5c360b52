/*
 * Shows a ranked list of users in a RecyclerView and opens either a profile or the login screen
 * when a row is tapped. setUsers replaces the contents of the users list and redraws everything.
 * RecyclerView then calls onCreateViewHolder and onBindViewHolder, which hand off to createHolder
 * and bindUser. Each row's views carry their holder as tag, so onClick can find the row's position
 * and user. The context is cast to Activity for the transitions, so it must be an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.activities.LoginActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.ProfileActivity;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;
import java.util.Vector;

public class HighscoreAdapter
    extends RecyclerView.Adapter
    implements View.OnClickListener {
  private final Context context;
  /**
   * Emptied and refilled by setUsers and never replaced, so the adapter always reads this one
   * list.
   */
  private List<UserData> users = new Vector<>();

  public HighscoreAdapter(Context context) {
    this.context = context;
    this.users = new Vector<>();
  }

  /**
   * Inflates one highscore row and registers this adapter as click listener on both the row view
   * and its itemLayout. Each is tagged with the holder so onClick can recover it from whichever
   * view was tapped.
   */
  public HighscoreViewHolder createHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_highscore, parent, false);
    HighscoreViewHolder viewHolder = new HighscoreViewHolder(view);

    view.setOnClickListener(this);
    viewHolder.itemLayout.setOnClickListener(this);
    viewHolder.itemLayout.setTag(viewHolder);
    view.setTag(viewHolder);

    return viewHolder;
  }

  public void bindUser(HighscoreViewHolder holder, int position) {
    // Rows are recycled, so the placeholder is set visible or gone on every bind; only index 10,
    // the eleventh row, shows it.
    if (position == 10) {
      holder.placeholderLayout.setVisibility(View.VISIBLE);
    } else {
      holder.placeholderLayout.setVisibility(View.GONE);
    }

    if (users.get(position).rank != null)
      holder.rankText.setText(users.get(position).rank);
    if (users.get(position).username != null)
      holder.nameText.setText(users.get(position).username);

    holder.progress.setVisibility(View.VISIBLE);
    // The progress bar is shown before the avatar load starts, and loadAvatar receives it along
    // with the avatar view.
    AppUtils.loadAvatar(holder.avatar, holder.progress, users.get(position), context, 2);
    AppUtils.setLevelBorderTitle(users.get(position), holder.avatar, context, holder.levelText);

    if (users.get(position).score != null)
      holder.scoreText.setText(users.get(position).score + " " + context.getString(R.string.points));
  }

  public final void setUsers(List<UserData> users) {
    // A null list is ignored and the current rows stay; an empty list clears every row.
    if (users == null)
      return;

    this.users.clear();
    this.users.addAll(users);

    // The whole list is redrawn, as no per-item change is reported.
    notifyDataSetChanged();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public int getItemCount() {
    return users.size();
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindUser((HighscoreViewHolder) holder, position);
  }

  @Override public void onClick(View v) {
    HighscoreViewHolder viewHolder = (HighscoreViewHolder) v.getTag();
    int position = viewHolder.getAdapterPosition();

    // A row whose adapter position is not known yet, right after the list changed, does nothing.
    if (v.getId() == viewHolder.itemLayout.getId() && position != RecyclerView.NO_POSITION) {
      UserData selectedUser = users.get(position);
      Gson jsonConverter = new Gson();

      // Logged-in users get the tapped user's profile, passed as Gson JSON under "user"; everyone
      // else goes to the login screen. Both animate the tapped row as the shared element named
      // "header" and then fade.
      if (UserPrefs.isUserLoggedIn(context)) {

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
            new Pair<>(v, "header"));

        //Start profile activity with userdata
        Intent intent = new Intent(v.getContext(), ProfileActivity.class);
        intent.putExtra("user", jsonConverter.toJson(selectedUser));
        Bundle bundle = options.toBundle();
        ActivityCompat.startActivity((Activity) context, intent, bundle);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      } else {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
            new Pair<>(v, "header"));

        //Start login activity
        Intent intent = new Intent(v.getContext(), LoginActivity.class);
        Bundle bundle = options.toBundle();
        ActivityCompat.startActivity((Activity) context, intent, bundle);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    }
  }
}
