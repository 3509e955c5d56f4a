/*
 * Shows wallpaper categories, each row a title in Lato-Regular over a half-transparent thumbnail.
 * The thumbnail URL is main_url, then IMAGE_CATEGORY_PATH, then the item's image name. URLs
 * containing ".gif" load through Glide as animated GIFs, and all others load through the shared
 * Universal Image Loader. The adapter attaches no click handling to the rows.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.Wallpaper;

import app.constants.AppConstants;
import app.holders.ImageViewHolder;

import java.util.ArrayList;

public class ImageCategoryAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ArrayList<Wallpaper> items;
    private Context context;
    private Typeface titleFont;
    /**
     * items is kept by reference, and the inflater is fetched once here and reused by
     * onCreateViewHolder.
     */
    public ImageCategoryAdapter(ArrayList<Wallpaper> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        // Disk cache, exact scaling to the view, 2-byte RGB_565 pixels and a fade-in over
        // FADE_DURATION_MS.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        displayOptions = builder.build();

        Typeface lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        this.titleFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setTypeface(titleFont);
        String url = this.context.getApplicationContext().getResources().getString(R.string.main_url) +
                AppConstants.IMAGE_CATEGORY_PATH + items.get(position).getImage();
        // Set on every bind, so the dimming does not depend on what a recycled row held.
        holder.thumbView.setAlpha(0.5f);


        // GIF URLs bypass the loader and its listener, so CENTER_CROP is applied only on the
        // loader path.
        if (url.contains(".gif")) {
            GifTypeRequest<String> glideRequestBuilder = Glide.with(context)
                    .load(url)
                    .asGif();
            glideRequestBuilder.dontAnimate();
            glideRequestBuilder.into(holder.thumbView);
        }
        else {
            imageLoader.displayImage(url, holder.thumbView, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // The scale type is set before the bitmap, so the image is cropped to fill the
                    // view on its first draw.
                    holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.thumbView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater taken from the constructor's context, not the parent's.
        View view = inflater.inflate(R.layout.image_category_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
