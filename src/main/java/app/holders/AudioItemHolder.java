/*
 * Looks up the container, title, play button and thumbnail of one audio row once, so a reused row
 * reaches its views through these fields; an id the layout lacks leaves its field null.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvorix.sports.R;

/**
 * Views of one audio_detail_list_item_layout row, kept in the row's tag by AudioListAdapter.
 */
public class AudioItemHolder {
    public View container;
    public TextView title;
    public ImageView playButton;
    public ImageView thumbnail;

    public AudioItemHolder(View itemView) {
        container = itemView.findViewById(R.id.container);
        title = itemView.findViewById(R.id.title);
        playButton = itemView.findViewById(R.id.playButton);
        thumbnail = itemView.findViewById(R.id.thumbnail);
    }
}
