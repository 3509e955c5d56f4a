/*
 * Feeds an AdapterView with one row per VideoItem, each row showing a title, a description and a
 * thumbnail. getView reuses a recycled row when it is given one, keeps the row's VideoViewHolder
 * in the view tag, and sets the fonts, text and thumbnail again on every call. Thumbnails load
 * through Universal Image Loader with memory caching and power-of-two downsampling.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.VideoItem;
import com.pelvorix.sports.utilities.ApiConfig;
import com.pelvorix.sports.utilities.ServiceLocator;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.analytics.AnalyticsTracker;
import app.api.ApiService;
import app.constants.AppConstants;
import app.holders.VideoViewHolder;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {

    //basic components declaration and initialization;
    private ArrayList<VideoItem> items;
    private LayoutInflater inflater;
    /**
     * Both fonts are loaded from assets once per adapter: regular for titles and light for
     * descriptions.
     */
    Typeface lightFont, regularFont;
    Context context;
    ApiService apiService;

    //ImageLoader component;
    private ImageLoader imageLoader;

    //imageOptions;
    private DisplayImageOptions imageOptions;

    /**
     * items is kept by reference; getCount and getView read it live.
     */
    public VideoListAdapter(Context context, ArrayList<VideoItem> items,
                            String description, String title) {
        //initialize the basic components;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //initialize Image Loader
        imageLoader = ImageLoader.getInstance();

        //initialize Disaly Image options;
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        // Decoded thumbnails are cached in memory, not on disk. Each one is reduced by a power of
        // two such as 1/2 or 1/4, so it can stay somewhat larger than the view.
        displayOptionsBuilder
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS))
        .cacheInMemory();
        imageOptions = displayOptionsBuilder.build();

        ///for lated and regular Fonts;
        lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        //for analytics initialize;
        new AnalyticsTracker(context);

        //initialize basic components;
        this.context = context;

        //initialize the ApiService;
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, and not the VideoItem, so callers of getItem must
        // look the item up in the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id can point to a different item after the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A null view means there is no row to recycle, so a new one is inflated and its holder
        // stored as the tag. Because the parent is null, the row root's own layout_width and
        // layout_height are dropped.
        if (view == null) {
            view = inflater.inflate(R.layout.video_item_row, null);
            VideoViewHolder holder = new VideoViewHolder(view);
            view.setTag(holder);
        }
        // The holder is read back in both cases, and the loading listener below captures it.
        VideoViewHolder holder = (VideoViewHolder) view.getTag();

        //for adding the fonts style;
        holder.title.setTypeface(regularFont);
        holder.description.setTypeface(lightFont);

        //for adding the title;
        holder.title.setText(items.get(position).getTitle());
        //for adding the description;
        holder.description.setText(items.get(position).getDescription());

        //for adding the image thumb;
        String thumbnailUrl = items.get(position).getType() == 101
                ? (ApiConfig.youtubeThumbnailBase
                    + items.get(position).getVideoId() + "/mqdefault.jpg")
                : items.get(position).getThumbnail();


        // Source 101 builds the thumbnail from the video id; for example, id "abc" gives
        // youtubeThumbnailBase + "abc/mqdefault.jpg". Any other source uses the item's own
        // thumbnail URL.
        //Loading image
        imageLoader.displayImage(thumbnailUrl, holder.thumb, imageOptions, new ImageLoadingListener() {

            // A cancelled load shows the default video image centered, while a completed load
            // shows the bitmap center-cropped.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load shows the default video image centered; a loaded bitmap is
                // center-cropped.
                holder.thumb.setImageResource(R.mipmap.ic_default_video);
                holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.thumb.setImageBitmap(loadedImage);
                holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // Failure and start events leave the thumbnail unchanged.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

        }, new ImageLoadingProgressListener() {
            // Progress reports arrive here and are ignored.
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself enabled, so every row can be clicked and selected.
        return true;
    }
}
