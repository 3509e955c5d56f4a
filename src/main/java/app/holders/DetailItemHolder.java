package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvorix.sports.R;

/**
 * Views of one audio_detail_list_item_layout row in DetailImageAdapter; the same layout and ids
 * as AudioItemHolder.
 */
public class DetailItemHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView playButton;
    public ImageView thumbnail;

    public DetailItemHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        playButton = itemView.findViewById(R.id.playButton);
        thumbnail = itemView.findViewById(R.id.thumbnail);
    }
}
