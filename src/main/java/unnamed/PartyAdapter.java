/*
 * Lists parties in a RecyclerView, followed by one bottom row that links to a web page. addParties
 * appends the parties plus an empty PartyData entry. getItemViewType marks the last index as type
 * 2, so that entry gets the bottom layout and is never bound. Tapping a party row shows a
 * PartyDialogFragment for it, and tapping the bottom row opens WebViewActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.activities.WebViewActivity;
import gov.melvitra.at.ichbinwaehlerisch.api.models.PartyData;

import java.util.ArrayList;
import java.util.List;

public class PartyAdapter
    extends RecyclerView.Adapter
    implements View.OnClickListener {
  private final Context context;
  private final FragmentManager fragmentManager;
  private final List<PartyData> parties = new ArrayList<>();

  /**
   * The dialog shown last, kept so the next tap can remove it before showing a new one.
   */
  private PartyDialogFragment currentDialog;

  public PartyAdapter(Context context, FragmentManager fragmentManager) {
    this.context = context;
    this.fragmentManager = fragmentManager;
  }

  public PartyViewHolder createHolder(ViewGroup parent, int viewType) {
    PartyViewHolder viewHolder = null;

    // Type 1 is a party row and type 2 the bottom row. Any other type yields null, but
    // getItemViewType returns only these two.
    switch (viewType) {
      case 1:
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_party, parent, false);
        viewHolder = new PartyViewHolder(view);

        view.setOnClickListener(this);
        viewHolder.itemLayout.setOnClickListener(this);
        viewHolder.itemLayout.setTag(viewHolder);
        view.setTag(viewHolder);
        break;
      case 2:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_party_bottom, parent, false);
        viewHolder = new PartyViewHolder(view);

        view.setOnClickListener(this);
        viewHolder.itemLayout.setOnClickListener(this);
        viewHolder.itemLayout.setTag(viewHolder);
        view.setTag(viewHolder);
        break;
      default:
        break;
    }

    return viewHolder;
  }

  public void bindParty(PartyViewHolder holder, int position) {
    // The bottom row has no party data. For example, after adding three parties, indexes 0 to 2
    // are bound and index 3 is skipped.
    if (getItemViewType(position) != 2) {
      PartyData party = parties.get(position);

      if (party != null) {
        if (party.title != null)
          holder.titleText.setText(party.title);
        if (party.text != null)
          holder.subtitleText.setText(party.text);
      }
    }
  }

  public void addParties(List<PartyData> parties) {
    this.parties.addAll(parties);
    // The empty entry is the bottom row; each call appends another one.
    this.parties.add(new PartyData());
    notifyDataSetChanged();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public long getItemId(int position) {
    return this.parties.get(position).hashCode();
  }

  @Override public int getItemViewType(int position) {
    return ((position == this.parties.size() - 1) ? 2 : 1);
  }

  @Override public int getItemCount() {
    return parties.size();
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindParty((PartyViewHolder) holder, position);
  }

  @Override public void onClick(View v) {
    PartyViewHolder viewHolder = (PartyViewHolder) v.getTag();
    int position = viewHolder.getAdapterPosition();

    // The bottom-row check comes first, so a tap on either view of that row opens the web page.
    if (position == parties.size() - 1) {
      Intent intent = new Intent(context, WebViewActivity.class);
      intent.putExtra("url", "http://www.youth-portal.example/gemeinden/zukunftswahl/jugendpolitische-fragen/");
      context.startActivity(intent);
    } else {
      PartyData selectedParty = parties.get(position);

      if (v.getId() == viewHolder.itemLayout.getId()) {
        // Removing the previous dialog first keeps at most one dialog from this adapter on screen.
        if (currentDialog != null) {
          fragmentManager.beginTransaction().remove(currentDialog).commit();
        }

        currentDialog = PartyDialogFragment.newInstance(selectedParty);
        currentDialog.show(fragmentManager, null);
      }
    }
  }
}
