package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;

public class PartyViewHolder extends RecyclerView.ViewHolder {
  /**
   * The text of the title.
   */
  public final TextView titleText;

  /**
   * The text of the subtitle.
   */
  public final TextView subtitleText;

  /**
   * The {@link LinearLayout} presenting the whole list item.
   */
  public final LinearLayout itemLayout;

  /**
   * Used for both party layouts, so each must hold these ids with these view types.
   */
  public PartyViewHolder(View itemView) {
    super(itemView);
    titleText = (TextView) itemView.findViewById(R.id.party);
    subtitleText = (TextView) itemView.findViewById(R.id.subtitle);
    itemLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
  }
}
