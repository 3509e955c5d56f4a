/*
 * Keeps the title TextView of one tab row, found once when the holder is created and reused each
 * time the row is rebound.
 */
package app.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvorix.sports.R;

/**
 * The title of one tabs_row_item in TabsAdapter.
 */
public class TabViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public TabViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }
}
