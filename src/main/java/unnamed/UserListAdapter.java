/*
 * Lists users in a RecyclerView with an optional loading row at the end, and opens a user's
 * profile when a row is tapped. Callers append pages through addUsers or reset with clear, and set
 * the static loading flag shared by every instance. getItemViewType uses that flag to draw the
 * last entry as a spinner. Only user rows get click listeners, with their holder as tag for
 * onClick.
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
import gov.melvitra.at.ichbinwaehlerisch.activities.ProfileActivity;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements View.OnClickListener {
  /**
   * The type of a list item {@link View}.
   */
  public static int TYPE_ITEM = 0;

  /**
   * The type of the loading spinner {@link View}.
   */
  public static int TYPE_LOADING = 1;

  private final List<UserData> users;
  private static boolean loadingMore = false;
  private final Context context;

  public static final void setLoadingMore(boolean loadingMore) {
    UserListAdapter.loadingMore = loadingMore;
  }

  public static final boolean isLoadingMore() {
    return UserListAdapter.loadingMore;
  }

  public UserListAdapter(Context context) {
    this.users = new ArrayList<>();
    this.context = context;
  }

  public void addUsers(List<UserData> data) {
    users.addAll(data);
    notifyDataSetChanged();
  }

  public boolean isEmpty() {
    return users.isEmpty();
  }

  public void clear() {
    users.clear();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return users.size();
  }

  @Override
  public long getItemId(int position) {
    // Each user's item ID must be a decimal number, since parseLong throws NumberFormatException
    // otherwise.
    return Long.parseLong(users.get(position).getItemID());
  }

  @Override
  public int getItemViewType(int position) {
    // With loadingMore set, the last entry becomes TYPE_LOADING. So with three users, index 2
    // shows the spinner and only indexes 0 and 1 are bound.
    return ((users.size() - 1 == position) && isLoadingMore()) ? TYPE_LOADING : TYPE_ITEM;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (TYPE_ITEM == getItemViewType(position)) {
      UserViewHolder viewHolder = (UserViewHolder) holder;

      UserData user = users.get(position);
      // A missing rank or name clears the field, so a recycled row shows nothing of its previous
      // user. A rank of "3" shows "3. " followed by the place string.
      if (user.rank != null) {
        viewHolder.rankText.setText(user.rank + ". " + context.getString(R.string.place));
      } else {
        viewHolder.rankText.setText(null);
      }

      if (user.username != null) {
        viewHolder.nameText.setText(user.username);
      } else {
        viewHolder.nameText.setText(null);
      }

      AppUtils.loadAvatar(viewHolder.avatar, viewHolder.progress, user, context, 2);
      // The score is written by setLevelBorderWithScore into scoreText, not set here.
      AppUtils.setLevelBorderWithScore(user, viewHolder.avatar, context, viewHolder.scoreText);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;

    if (viewType == TYPE_LOADING) {
      View layoutView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.list_item_loading, parent, false);
      // The loading row gets no listener, so onClick only sees UserViewHolder tags.
      viewHolder = new UserLoadingViewHolder(layoutView);
    } else {
      View layoutView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.list_item_user, parent, false);
      viewHolder = new UserViewHolder(layoutView);
      layoutView.setOnClickListener(this);
      ((UserViewHolder) viewHolder).itemLayout.setOnClickListener(this);
      ((UserViewHolder) viewHolder).itemLayout.setTag(viewHolder);
      layoutView.setTag(viewHolder);
    }

    return viewHolder;
  }

  @Override
  public void onClick(View v) {
    UserViewHolder viewHolder = (UserViewHolder) v.getTag();
    int position = viewHolder.getAdapterPosition();

    // Any tap on itemLayout opens the profile with the user as Gson JSON under "user", whether or
    // not anyone is logged in. The row is the shared element "header", and the context must be an
    // Activity.
    if (v.getId() == viewHolder.itemLayout.getId()) {
      UserData selectedUser = users.get(position);
      Gson jsonConverter = new Gson();

      ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
          new Pair<View, String>(v, "header"));

      //Start profile activity with userdata
      Intent intent = new Intent(v.getContext(), ProfileActivity.class);
      intent.putExtra("user", jsonConverter.toJson(selectedUser));
      Bundle bundle = options.toBundle();
      ActivityCompat.startActivity((Activity) context, intent, bundle);
      ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }
}
