/*
 * Fills a grid with promotion tiles, each showing a title and an image loaded from main_url +
 * PROMOTION_PATH + the item's image path. getView reuses recycled cells through a holder stored in
 * the view's tag, so the two view lookups happen only once per cell. GIF URLs go to Glide and all
 * others go to the ImageLoader, and each path first cancels the other loader's pending work on
 * that cell.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.AppConstants;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.HomePageData;
import com.pelvorix.sports.utilities.FontUtils;

import java.util.ArrayList;

public class PromotionGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HomePageData> promotions;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    public PromotionGridAdapter(ArrayList<HomePageData> promotions, Context ctx) {
        super();
        this.promotions = promotions;
        this.context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // ImageLoader options: disk cache, view reset before each load, exact scaling, RGB_565
        // bitmaps and a fade-in; built once and reused for every cell.
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.resetViewBeforeLoading(true);
        displayOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptionsBuilder.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        displayOptionsBuilder.considerExifParams(true);
        this.imageOptions = displayOptionsBuilder.build();
    }

    @Override
    public int getCount() {
        return this.promotions.size();
    }

    @Override
    public Object getItem(int i) {
        return this.promotions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        PromotionViewHolder holder;
        // A null view means there is no cell to recycle, so the layout is inflated, a holder is
        // built and stored as the view's tag; otherwise the tag must be the PromotionViewHolder
        // stored here.
        if (view == null) {
            view = inflater.inflate(R.layout.news_detail_promotion_grid_view_item_layout, null);
            holder = new PromotionViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PromotionViewHolder) view.getTag();
        }
        holder.title.setText(this.promotions.get(i).getTitle());
        holder.title.setTypeface(FontUtils.getRegularFont(context));
        // The transparent image covers the previous promotion in a recycled cell; on the
        // ImageLoader path, resetViewBeforeLoading also clears the view.
        holder.thumb.setImageResource(R.mipmap.transparent);
        // No separator is added between the parts, so an image path "p.png" follows PROMOTION_PATH
        // directly.
        String imageUrl = context.getResources().getString(R.string.main_url) + AppConstants.PROMOTION_PATH + this.promotions.get(i).getImageUrl();
        // Any URL containing ".gif" takes the other loader path. Each path first cancels a load
        // the other loader may still have pending for this recycled cell.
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
                    holder.thumb, imageOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String imageUri, View targetView) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View targetView,
                                      Bitmap loadedImage) {
                            // The loaded bitmap is stretched with FIT_XY to fill the tile exactly,
                            // without keeping its aspect ratio.
                            holder.thumb.setImageBitmap(loadedImage);
                            holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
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
        return view;
    }

    /**
     * A plain holder kept in the cell's tag; both fields are looked up once, when the cell is
     * first inflated.
     */
    public class PromotionViewHolder {
        ImageView thumb;
        TextView title;

        public PromotionViewHolder(View v) {
            thumb = v.findViewById(R.id.news_detail_promotion_thumb_image);
            title = v.findViewById(R.id.news_detail_promotion_title);
        }
    }

}
