/*
 * Looks up the title and thumbnail of one image cell when the holder is created, so binding a
 * recycled cell needs no further findViewById search.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvorix.sports.R;

/**
 * Views of one image_category_item cell in ImageCategoryAdapter.
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView thumbView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.titleView);
        thumbView = itemView.findViewById(R.id.thumbView);
    }
}
