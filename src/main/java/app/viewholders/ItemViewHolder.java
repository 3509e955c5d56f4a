package app.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvorix.sports.R;

/**
 * One news tile of NewsListAdapter: news_panel_list_item_layout or news_two_panel_item_layout
 * (only the latter has a description).
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView description;
    public ImageView thumb;

    public ItemViewHolder(View itemView, int viewType) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        thumb = itemView.findViewById(R.id.thumb);
    }
}
