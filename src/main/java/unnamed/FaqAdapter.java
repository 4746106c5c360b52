/*
 * RecyclerView adapter that shows FAQ entries as title-only rows, using the party row layout, and
 * opens a FaqDialog for the tapped entry. The adapter itself is the click listener of every row.
 * Each row view carries its holder as its tag, so onClick can find the position of the tapped row.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.FAQData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the FAQ titles. A tap on a row opens the entry in FaqDialog.
 */
public class FaqAdapter extends RecyclerView.Adapter<PartyViewHolder> implements View.OnClickListener {
  private final Context context;
  private final FragmentManager fragmentManager;
  /**
   * The adapter keeps its own copy; setItems replaces its contents, so later changes to the
   * caller's list are not seen.
   */
  private final List<FAQData> items = new ArrayList<>();

  public FaqAdapter(Context context, FragmentManager fragmentManager) {
    this.context = context;
    this.fragmentManager = fragmentManager;
  }

  public void setItems(List<FAQData> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  @Override public PartyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.list_item_party, parent, false);
    PartyViewHolder viewHolder = new PartyViewHolder(view);
    // The party layout is reused, and its subtitle is hidden because FAQ rows only have a title.
    viewHolder.subtitleText.setVisibility(View.GONE);
    viewHolder.itemLayout.setOnClickListener(this);
    viewHolder.itemLayout.setTag(viewHolder);
    return viewHolder;
  }

  @Override public void onBindViewHolder(PartyViewHolder holder, int position) {
    holder.titleText.setText(items.get(position).title);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  @Override public void onClick(View v) {
    int position = ((PartyViewHolder) v.getTag()).getAdapterPosition();
    // NO_POSITION comes back while a row is being removed or the data has just changed; looking up
    // items then could pick the wrong entry or fail.
    if (position != RecyclerView.NO_POSITION) {
      FaqDialog.newInstance(items.get(position)).show(fragmentManager, null);
    }
  }
}
