package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvorix.sports.R;

/**
 * Views of one video_item_row, kept in the row's tag by VideoListAdapter.
 */
public class VideoViewHolder {
    public TextView title;
    public TextView description;
    public ImageView thumb;

    public VideoViewHolder(View itemView) {
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        thumb = itemView.findViewById(R.id.thumb);
    }
}
