/*
 * Binds news items to RecyclerView rows and takes the layout from each item's own type: type 2 is
 * a panel with title, description and image, and type 6 is a two-panel tile with title and image.
 * The four-argument constructor stores a target width and height that type-6 rows apply to their
 * thumbnail and title. The two-argument constructor leaves both at 0, so no row is resized.
 * onBindViewHolder builds each image URL from main_url, NEWS_IMAGE_PATH and the item's image, then
 * loads it with Glide or the ImageLoader.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppConstants;
import app.viewholders.ItemViewHolder;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.NewsItem;
import com.pelvorix.sports.utilities.FontUtils;

import java.util.ArrayList;

/**
 * Adapter for news panel listings.
 * View type 2 is a single panel item, view type 6 a two-panel item.
 */
public class NewsListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private Context context;
    private ArrayList<NewsItem> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * 0 means the layout keeps its own size; onBindViewHolder resizes type-6 rows only when both
     * values are non-zero.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    /**
     * Constructor for adapter for news panel listing
     *
     * @param subItems panel items
     * @param ctx      context
     */
    public NewsListAdapter(ArrayList<NewsItem> subItems, Context ctx) {
        super();
        this.items = subItems;
        this.context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemWidth = 0;
        itemHeight = 0;
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheOnDisk(true);
        // resetViewBeforeLoading clears the thumbnail of a recycled row while the new image loads,
        // so the previous item's picture is not shown in the meantime.
        displayOptionsBuilder.resetViewBeforeLoading(true);
        displayOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptionsBuilder.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        displayOptionsBuilder.considerExifParams(true);
        this.imageOptions = displayOptionsBuilder.build();
    }

    /**
     * Constructor for adapter for news two panel listing
     *
     * @param subItems   panel items
     * @param ctx        context
     * @param itemHeight preferred item height
     * @param itemWidth  preferred item width
     */
    public NewsListAdapter(ArrayList<NewsItem> subItems, Context ctx, int itemHeight, int itemWidth) {
        super();
        this.items = subItems;
        this.context = ctx;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.resetViewBeforeLoading(true);
        displayOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        // Unlike the two-argument constructor, no fade-in displayer is set here, so ImageLoader's
        // default displayer applies to these rows.
        displayOptionsBuilder.considerExifParams(true);
        this.imageOptions = displayOptionsBuilder.build();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int i) {
        // Only types 2 and 6 assign imageUrl, and the .gif check below needs it set. The URL has
        // no separator added, so an image "a.jpg" ends up directly after NEWS_IMAGE_PATH.
        String imageUrl = null;
        if (this.items.get(i).getType() == 2) {
            holder.title.setText(this.items.get(i).getTitle());
            holder.title.setTypeface(FontUtils.getRegularFont(context));
            holder.description.setText(this.items.get(i).getDescription());
            holder.description.setTypeface(FontUtils.getRegularFont(context));
            imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.NEWS_IMAGE_PATH
                    + this.items.get(i).getImage();
        } else if (this.items.get(i).getType() == 6) {
            ViewGroup.LayoutParams thumbParams = holder.thumb.getLayoutParams();
            ViewGroup.LayoutParams titleParams = holder.title.getLayoutParams();
            // With the four-argument constructor the thumbnail takes exactly itemWidth by
            // itemHeight and the title is narrowed to the same width, wrapping in height; for
            // example, 300 and 200 give a 300x200 image above a 300-wide title. The params are
            // changed in place and then set again so the views are laid out anew.
            if (itemWidth != 0 && itemHeight != 0) {
                thumbParams.height = itemHeight;
                thumbParams.width = itemWidth;
                titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                titleParams.width = itemWidth;
                holder.thumb.setLayoutParams(thumbParams);
                holder.title.setLayoutParams(titleParams);
            }
            imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.NEWS_IMAGE_PATH
                    + this.items.get(i).getImage();
            holder.title.setText(this.items.get(i).getTitle());
            holder.title.setTypeface(FontUtils.getRegularFont(context));
            // The transparent image covers whatever a recycled tile showed before its new image
            // arrives.
            holder.thumb.setImageResource(R.mipmap.transparent);
        }

        // A ".gif" anywhere in the URL routes it to the other loader. Each branch first cancels a
        // load the other loader may still have pending for this recycled thumbnail.
        if (imageUrl.contains(".gif")) {
            imageLoader.cancelDisplayTask(holder.thumb);
            GifTypeRequest<String> requestBuilder = Glide.with(context)
                    .load(imageUrl)
                    .asGif();
            requestBuilder.dontAnimate();
            requestBuilder.into(holder.thumb);
        } else {
            Glide.clear(holder.thumb);
            imageLoader.displayImage(imageUrl,
                    holder.thumb, this.imageOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String imageUri, View targetView) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View targetView,
                                      Bitmap loadedImage) {
                            // The loaded bitmap is set and cropped to fill the thumbnail; the
                            // failure and cancel callbacks do nothing further.
                            holder.thumb.setImageBitmap(loadedImage);
                            holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View targetView,
                                      FailReason failReason) {
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View targetView) {
                        }

                    });
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;
        if (type == 2) {
            // Inflated with no parent, so the root's layout_ attributes are not turned into
            // LayoutParams here; a type other than 2 or 6 leaves view null.
            view = inflater.inflate(R.layout.news_panel_list_item_layout, null);
        } else if (type == 6) {
            view = inflater.inflate(R.layout.news_two_panel_item_layout, null);
        }
        return new ItemViewHolder(view, type);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type field, which onCreateViewHolder and ItemViewHolder then
        // receive as the layout selector.
        return this.items.get(position).getType();

    }

    @Override
    public long getItemId(int index) {
        // The id is the position, so an item's id changes whenever items before it are added or
        // removed.
        return index;
    }

}
