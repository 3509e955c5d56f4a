/*
 * Shows a zoomable, swipeable page for each wallpaper in one category folder. instantiateItem
 * inflates a page with a PhotoView and a progress bar, builds the URL from main_url,
 * WALLPAPER_IMAGE_PATH, the adapter's folder and the item's file name, and loads it with Glide for
 * ".gif" URLs and with ImageLoader otherwise. A finished ImageLoader load hides the progress bar
 * and stores the bitmap both on the wallpaper item and in currentBitmap. destroyItem removes the
 * page's view, and getItemPosition forces every page to be rebuilt when the data changes.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.WallpaperItem;

import app.constants.AppConstants;

import java.util.ArrayList;

public class WallpaperPagerAdapter extends PagerAdapter {


    /**
     * Kept by reference. Pages read file names from it by position and store loaded bitmaps back
     * into its items.
     */
    private ArrayList<WallpaperItem> wallpapers;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Holds the bitmap of whichever ImageLoader load finished last. Because a pager also builds
     * pages next to the visible one, this need not be the page on screen.
     */
    private Bitmap currentBitmap;
    /**
     * One folder for the whole adapter, so every wallpaper's file name must sit in the same
     * category folder.
     */
    private String categoryFolder;

    public WallpaperPagerAdapter(String categoryId,
                                 ArrayList<WallpaperItem> wallpapers, String categoryFolder,
                                 Context ctx, Activity act) {

        new ArrayList<>();

        this.wallpapers = wallpapers;
        this.categoryFolder = categoryFolder;
        this.context = ctx;

        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        // The view is cleared before each load, so a reused PhotoView never briefly shows the
        // previous wallpaper.
        optionsBuilder.resetViewBeforeLoading(true);

        this.displayOptions = optionsBuilder.build();

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // no fixed position: pages are recreated on every data change
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_detail_wallpaper_viewpager_item,
                container, false);
        // The cast requires the inflated layout to hold a PhotoView under detailImageView. Glide
        // and ImageLoader both draw into it.
        PhotoView detailImageView = (PhotoView) view
                .findViewById(R.id.detailImageView);
        final ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.progressBar);
        // Built from main_url, WALLPAPER_IMAGE_PATH, the category folder, "/" and the file name. For
        // example, folder "nature" and file "a.jpg" end in ".../nature/a.jpg".
        String imageUrl = context.getApplicationContext().getResources()
                .getString(R.string.main_url)
                + AppConstants.WALLPAPER_IMAGE_PATH + categoryFolder + "/" + wallpapers.get(position).getFileName();
        // GIF pages skip the listener entirely, so their progress bar and stored bitmap are never
        // updated by this adapter.
        if (imageUrl.contains(".gif")) {
            GifTypeRequest<String> gifRequest = Glide.with(context).load(imageUrl).asGif();
            gifRequest.dontAnimate();
            gifRequest.into(detailImageView);
        } else {

            imageLoader.displayImage(imageUrl, detailImageView,
                    displayOptions, new ImageLoadingListener() {


                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Shown on cancel and hidden only on completion. On failure the bar
                            // keeps its last state.
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
                            // Hiding the bar only after success means a failed load leaves it as
                            // the layout or an earlier cancel set it.
                            progressBar.setVisibility(View.GONE);


                            wallpapers.get(position).setBitmap(loadedImage);
                            // Overwritten by every completed page load, in whatever order the
                            // loads finish.
                            currentBitmap = loadedImage;

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                      FailReason failReason) {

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
        ((ViewPager) container).addView(view);
        // Returned as the page's key, which isViewFromObject matches by identity. destroyItem
        // later removes this same view.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match, so instantiateItem must return the same view it adds to the container.
        return view == object;
    }
}
