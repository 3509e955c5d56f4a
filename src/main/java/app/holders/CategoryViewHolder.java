package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvorix.sports.R;

/**
 * One category tile for CategoriesAdapter (category_item, category_more_item_layout),
 * CategoryAdapter (category_item_gv) and VerticalCategoryAdapter (vertical_category_item and its
 * ad rows). Every id is looked up; a view the inflated layout lacks stays null.
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {
    // category_item, category_more_item_layout
    public View contentLayout;
    public ImageView thumbView;
    public ImageView titleView;
    public TextView descriptionView;
    // category_item_gv
    public TextView titleText;
    public ImageView iconImage;
    public ImageView categoryImage;
    // vertical_category_item
    public View container;
    public TextView title;
    public ImageView icon;
    public ImageView image;

    public CategoryViewHolder(View itemView, int viewType) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.contentLayout);
        thumbView = itemView.findViewById(R.id.thumbView);
        titleView = itemView.findViewById(R.id.titleView);
        descriptionView = itemView.findViewById(R.id.descriptionView);
        titleText = itemView.findViewById(R.id.titleText);
        iconImage = itemView.findViewById(R.id.iconImage);
        categoryImage = itemView.findViewById(R.id.categoryImage);
        container = itemView.findViewById(R.id.container);
        title = itemView.findViewById(R.id.title);
        icon = itemView.findViewById(R.id.icon);
        image = itemView.findViewById(R.id.image);
    }
}
